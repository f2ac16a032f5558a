/*
 * Builds a GranulesMain panel for its built-in first file and inspects its controller's overlays:
 * one shape per data set in that set's edge colour, plus one for the merged borders in pink. find
 * walks the Swing component tree depth first and collects every component of a given type;
 * ProgramsTest uses it too.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;

import main.GranulesMain;

import org.junit.Test;

public class GranulesMainTest {

	/**
	 * Shapes hold RGB ints, so a colour is found by comparing cells with its getRGB value.
	 */
	static boolean holds(int[][] shape, Color color) {
		for (int[] row : shape)
			for (int v : row)
				if (v == color.getRGB())
					return true;
		return false;
	}

	public static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	@Test
	public void overlaysShowEachDataSetAndTheMergedBordersInTheirColours() {
		GranulesMain panel = new GranulesMain(new LinkedList<String>(Arrays.asList(GranulesMain.fileName_1)));
		GranuleWindowController controller = find(panel, GranuleWindowController.class, new ArrayList<>()).get(0);
		List<int[][]> shapes = controller.iView.shapes;

		assertEquals(3, shapes.size());
		assertTrue(holds(shapes.get(0), controller.config.edgeColorArray[0]));
		assertTrue(holds(shapes.get(1), controller.config.edgeColorArray[1]));
		assertTrue(holds(shapes.get(2), Color.pink));

		int[][] before = shapes.get(0);
		// the merge box comes first, then one dilation box per data set
		find(controller, JCheckBox.class, new ArrayList<>()).get(1).doClick();
		assertTrue(controller.config.dilation[0]);
		assertFalse(Arrays.deepEquals(before, controller.iView.shapes.get(0)));
	}
}
