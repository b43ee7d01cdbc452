/*
 * Drives PostilFrame the way a host and a user would, on grey documents that DocumentFile writes.
 * Each test builds frames from a user ID, name, popedom and file path. It finds the PostilLabels
 * inside the scroll pane's view and feeds them synthetic mouse events, menu clicks, key bindings
 * and scroll values. Results are checked through three things: the pixels of each label's buffered
 * image, the texts of the menu bar, and the records ReadWriteFile reads back after savePostils.
 * Saves by earlier users are made with annotate, so the frame opened later loads them, and every
 * frame opened is closed with closePostilFile.
 */
package alvirio.postilFrame.postil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alvirio.DocumentFile;
import alvirio.ReadWriteFile;
import alvirio.postilMode.Brushstroke;
import alvirio.postilMode.Postil;
import alvirio.postilView.PostilLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job of the component, driven as a host program and a user drive it. */
public class PostilFrameTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Page n of a document is filled with the grey level 280 - 40n: 240, 200, 160, ... */
	private File document(int pages) throws IOException {
		// Index i is 0-based, so page n = i + 1 gets 240 - 40i, for example page 3 (i = 2) gets
		// 160, the level checked after choosing page 3.
		BufferedImage[] images = new BufferedImage[pages];
		for (int i = 0; i < pages; i++) {
			images[i] = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
			Graphics g = images[i].getGraphics();
			int grey = 240 - 40 * i;
			g.setColor(new Color(grey, grey, grey));
			g.fillRect(0, 0, 400, 300);
		}
		return DocumentFile.write(folder.newFile(), images);
	}

	private static PostilLabel label(PostilFrame frame, int page) {
		// The view's children are the page labels in page order, so the 1-based page maps to child
		// page - 1.
		return (PostilLabel) ((JComponent) frame.getPostilPanel().getViewport().getView()).getComponent(page - 1);
	}

	/** A stroke from (50, y) to (350, y) dragged with the left button. */
	private static void drag(PostilLabel label, int y) {
		// The press and the two drags give the stroke its three points (50, y), (200, y) and (350,
		// y), which the save test reads back in that order.
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 50, y, 1, false));
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 200, y, 0, false));
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 350, y, 0, false));
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_RELEASED, 0, 0, 350, y, 1, false));
	}

	/** Whether the image shows a red or blue stroke near row y at x = 200, over the grey page. */
	private static boolean stroked(BufferedImage image, int x, int y) {
		// Five rows around y are scanned so that a thin or slightly offset stroke is still found.
		for (int row = y - 2; row <= y + 2; row++) {
			Color c = new Color(image.getRGB(x, row));
			// A grey pixel has equal channels, so only a coloured pixel differs by more than 80:
			// red (255, 0, 0) gives 255 and grey 240 gives 0.
			if (Math.abs(c.getRed() - c.getGreen()) > 80 || Math.abs(c.getBlue() - c.getGreen()) > 80)
				return true;
		}
		return false;
	}

	private static boolean stroked(PostilLabel label, int y) {
		return stroked(label.getCurrentBuffImage(), 200, y);
	}

	private static int grey(PostilLabel label, int y) {
		// The red channel of a grey pixel is its grey level, and callers compare it with a
		// tolerance of 8 because the pages pass through JPEG.
		return new Color(label.getCurrentBuffImage().getRGB(200, y)).getRed();
	}

	/** One user's save: a stroke at row y of page 1. */
	private static void annotate(File file, int id, String name, int y) {
		// Popedom 0 is the one that may draw, so each call appends one record with a single stroke
		// at row y of page 1.
		PostilFrame frame = new PostilFrame(id, name, 0, file.getPath());
		drag(label(frame, 1), y);
		frame.savePostils();
		frame.closePostilFile();
	}

	private static List<Boolean> shown(PostilLabel label, int... rows) {
		List<Boolean> shown = new ArrayList<>();
		for (int y : rows)
			shown.add(stroked(label, y));
		return shown;
	}

	/**
	 * Flattens the bar in component order: the menu titles, the label texts, and every item of the
	 * page chooser.
	 */
	private static List<String> menuTexts(JMenuBar bar) {
		List<String> texts = new ArrayList<>();
		for (Component c : bar.getComponents()) {
			if (c instanceof JMenu)
				texts.add(((JMenu) c).getText());
			else if (c instanceof JLabel)
				texts.add(((JLabel) c).getText());
			else if (c instanceof JComboBox) {
				JComboBox box = (JComboBox) c;
				for (int i = 0; i < box.getItemCount(); i++)
					texts.add((String) box.getItemAt(i));
			}
		}
		return texts;
	}

	private static JMenu menu(PostilFrame frame, String text) {
		JMenuBar bar = frame.getPostilMenuBar();
		// JMenuBar.getMenu returns null for a component that is not a JMenu, such as the page
		// chooser or a label, hence the null check.
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i) != null && text.equals(bar.getMenu(i).getText()))
				return bar.getMenu(i);
		throw new AssertionError("no menu " + text);
	}

	private static JComboBox pageChooser(PostilFrame frame) {
		for (Component c : frame.getPostilMenuBar().getComponents())
			if (c instanceof JComboBox)
				return (JComboBox) c;
		throw new AssertionError("no page chooser");
	}

	@Test
	public void opensDocumentWithTheMenusOfItsPopedom() throws IOException {
		File file = document(3);
		PostilFrame admin = new PostilFrame(7, "张三", 0, file.getPath());
		// Popedom 0 gets all six menus, while popedom 1 below gets only view and print, and both
		// get one chooser entry a page plus the page-count label.
		assertEquals(List.of("笔型", "粗细", "颜色", "查看", "清除", "打印", "第1页", "第2页", "第3页", " [共3页]"),
				menuTexts(admin.getPostilMenuBar()));
		assertEquals(240, grey(label(admin, 1), 150), 8);
		admin.closePostilFile();

		PostilFrame viewer = new PostilFrame(8, "李四", 1, file.getPath());
		assertEquals(List.of("查看", "打印", "第1页", "第2页", "第3页", " [共3页]"), menuTexts(viewer.getPostilMenuBar()));
		viewer.closePostilFile();
	}

	@Test
	public void drawingLeavesAStrokeOnlyWhereThePopedomAllowsIt() throws IOException {
		File file = document(2);
		PostilFrame admin = new PostilFrame(7, "张三", 0, file.getPath());
		// The first item of the clear menu is the undo item, which the clearing test also uses.
		JMenuItem undo = menu(admin, "清除").getItem(0);
		// page 2's image is not loaded yet: nothing to draw on
		drag(label(admin, 2), 100);
		// Undo staying disabled shows that no stroke was recorded on the unloaded page.
		assertFalse(undo.isEnabled());
		drag(label(admin, 1), 100);
		assertTrue(stroked(label(admin, 1), 100));
		assertTrue(undo.isEnabled());
		admin.closePostilFile();

		PostilFrame viewer = new PostilFrame(8, "李四", 1, file.getPath());
		drag(label(viewer, 1), 100);
		// With popedom 1 the same drag leaves the page unmarked.
		assertFalse(stroked(label(viewer, 1), 100));
		viewer.closePostilFile();
	}

	@Test
	public void penSettingsFromTheConstructorAndTheMenusCarryToTheNextStroke() throws IOException {
		// The three trailing arguments set the pen settings, which the test reads back as the
		// first three menu titles and as the colour and thickness of the next stroke.
		PostilFrame frame = new PostilFrame(7, "张三", 0, document(1).getPath(), 2, 6, 11);
		JMenuBar bar = frame.getPostilMenuBar();
		assertEquals(List.of("硬笔", "六磅", "紫色"), menuTexts(bar).subList(0, 3));
		PostilLabel page = label(frame, 1);
		// The cursor is set on mouse movement, and its name follows the chosen pen.
		page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false));
		assertEquals("Pencil", page.getCursor().getName());
		drag(page, 100);
		Brushstroke stroke = page.getIconAndPostil().getCurrentPostil().getEndBrushstrock();
		assertEquals(new Color(128, 0, 128), stroke.getPenColor());
		assertEquals(8.5f, stroke.getPenThickness(), 0);

		// Each click retitles its menu with the chosen entry and changes the pen for the next
		// stroke: blue with thickness 4.0.
		bar.getMenu(0).getItem(0).doClick();
		bar.getMenu(1).getItem(2).doClick();
		bar.getMenu(2).getItem(0).doClick();
		assertEquals(List.of("软笔", "三磅", "蓝色"), menuTexts(bar).subList(0, 3));
		page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false));
		assertEquals("Brush", page.getCursor().getName());
		drag(page, 200);
		stroke = page.getIconAndPostil().getCurrentPostil().getEndBrushstrock();
		assertEquals(Color.blue, stroke.getPenColor());
		assertEquals(4.0f, stroke.getPenThickness(), 0);
		frame.closePostilFile();
	}

	@Test
	public void savingAppendsOneRecordOfTheNewStrokesAndNothingWithoutThem() throws IOException {
		File file = document(3);
		PostilFrame frame = new PostilFrame(7, "张三", 0, file.getPath());
		drag(label(frame, 1), 100);
		// Choosing index 2 loads page 3's image, which a stroke needs before it can be drawn on
		// that page.
		pageChooser(frame).setSelectedIndex(2);
		menu(frame, "颜色").getItem(0).doClick();
		// These two clicks switch the pen to blue with thickness 8.5, so the page 3 stroke differs
		// from page 1's default red and 1.5.
		menu(frame, "粗细").getItem(5).doClick();
		drag(label(frame, 3), 150);
		// a second frame opened meanwhile leaves the first its own pages
		PostilFrame other = new PostilFrame(8, "李四", 0, document(3).getPath());
		// The record's time must fall between this moment and the end of the save.
		long before = System.currentTimeMillis();
		frame.savePostils();
		frame.closePostilFile();
		other.closePostilFile();

		ReadWriteFile read = new ReadWriteFile(file.getPath(), "r");
		assertEquals(1, read.getPostilNum());
		assertEquals(7, read.getPostilID(1));
		assertEquals("张三", read.getPostilName(1));
		assertEquals(0, read.getPostilPopedom(1));
		assertTrue(read.getPostilTime(1) >= before && read.getPostilTime(1) <= System.currentTimeMillis());
		Postil[] pages = read.getPostilData(1);
		// One record holds one Postil for each page drawn on, in page order, so page 2 has no
		// Postil.
		assertEquals(2, pages.length);
		assertEquals(List.of(1, 3), List.of(pages[0].getPageID(), pages[1].getPageID()));
		assertEquals(1, pages[1].getUserIndex());
		Brushstroke first = pages[0].getBrushstrocks()[0], second = pages[1].getBrushstrocks()[0];
		assertArrayEquals(new Point[] {new Point(50, 100), new Point(200, 100), new Point(350, 100)}, first.toPointArray());
		assertEquals(List.of(Color.red, 1.5f), List.of(first.getPenColor(), first.getPenThickness()));
		assertEquals(new Point(350, 150), second.getEndPoint());
		assertEquals(List.of(Color.blue, 8.5f), List.of(second.getPenColor(), second.getPenThickness()));
		read.close();

		long length = file.length();
		PostilFrame again = new PostilFrame(7, "张三", 0, file.getPath());
		again.savePostils();
		again.closePostilFile();
		// A save with no new strokes leaves the file length unchanged, so no empty record is
		// appended.
		assertEquals(length, file.length());
	}

	@Test
	public void viewMenusShowAllSavesTheNewStrokesOrTheChosenSaves() throws IOException {
		File file = document(1);
		// Three saves by two users, on rows 50, 120 and 190 of the only page.
		annotate(file, 1, "甲", 50);
		annotate(file, 2, "乙", 120);
		annotate(file, 1, "甲", 190);
		PostilFrame viewer = new PostilFrame(3, "丙", 1, file.getPath());
		PostilLabel page = label(viewer, 1);
		JMenu see = menu(viewer, "查看");
		JMenuItem all = see.getItem(0);
		JMenu byTime = (JMenu) see.getItem(2), byUser = (JMenu) see.getItem(3);
		// The viewer opens with every saved stroke shown.
		assertEquals(List.of(true, true, true), shown(page, 50, 120, 190));
		all.doClick();
		// Turning "see all" off leaves only the viewer's own new strokes, and the viewer has none.
		assertEquals(List.of(false, false, false), shown(page, 50, 120, 190));
		// time entries are listed newest first, users last seen first
		assertTrue(byTime.getItem(1).getText().endsWith("[乙]"));
		byTime.getItem(1).doClick();
		// Choosing 乙's save by time shows only row 120.
		assertEquals(List.of(false, true, false), shown(page, 50, 120, 190));
		assertEquals("甲[ID=1]", byUser.getItem(1).getText());
		byUser.getItem(1).doClick();
		// Choosing user 1 shows both of that user's saves and deselects the time entry.
		assertEquals(List.of(true, false, true), shown(page, 50, 120, 190));
		assertFalse(byTime.getItem(1).isSelected());
		all.doClick();
		// Turning "see all" back on shows every save and deselects the user entry.
		assertEquals(List.of(true, true, true), shown(page, 50, 120, 190));
		assertFalse(byUser.getItem(1).isSelected());
		viewer.closePostilFile();

		// a document without saves: "see all" off and on again shows the new strokes
		PostilFrame fresh = new PostilFrame(7, "张三", 0, document(1).getPath());
		drag(label(fresh, 1), 100);
		JMenuItem freshAll = menu(fresh, "查看").getItem(0);
		freshAll.doClick();
		freshAll.doClick();
		assertTrue(freshAll.isSelected() && stroked(label(fresh, 1), 100));
		// getSeeUserID is static, so it is read from the class; with "see all" on, the test
		// expects no chosen users.
		assertEquals(0, PostilFrame.getSeeUserID().length);
		fresh.closePostilFile();
	}

	@Test
	public void clearingRemovesTheLastStrokesInTheOrderDrawnOrAllNewOnes() throws IOException {
		File file = document(3);
		annotate(file, 1, "甲", 50);
		PostilFrame frame = new PostilFrame(7, "张三", 0, file.getPath());
		JMenuBar bar = frame.getPostilMenuBar();
		JFrame window = new JFrame();
		window.setJMenuBar(bar);
		window.pack();
		// the accelerator reaches the menu items of a showing menu bar
		window.setVisible(true);
		JMenuItem undo = menu(frame, "清除").getItem(0), clearAll = menu(frame, "清除").getItem(1);
		drag(label(frame, 1), 100);
		pageChooser(frame).setSelectedIndex(2);
		drag(label(frame, 3), 150);

		KeyEvent ctrlZ = new KeyEvent(bar, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_Z, KeyEvent.CHAR_UNDEFINED);
		// processKeyBindings returns true once a binding has handled the key, and Ctrl+Z removes
		// the last stroke drawn, which is the one on page 3.
		assertTrue(SwingUtilities.processKeyBindings(ctrlZ));
		assertFalse(stroked(label(frame, 3), 150));
		assertTrue(undo.isEnabled());
		// The second undo removes the page 1 stroke, and the saved stroke at row 50 stays; with no
		// new strokes left, both clear items turn off.
		undo.doClick();
		assertEquals(List.of(true, false), shown(label(frame, 1), 50, 100));
		assertFalse(undo.isEnabled() || clearAll.isEnabled());

		drag(label(frame, 1), 150);
		drag(label(frame, 1), 200);
		// Clearing all removes both new strokes at once and keeps the saved one.
		clearAll.doClick();
		assertEquals(List.of(true, false, false), shown(label(frame, 1), 50, 150, 200));
		assertFalse(undo.isEnabled() || clearAll.isEnabled());
		window.dispose();
		frame.closePostilFile();
	}

	@Test
	public void printingAPagePaintsItWithEverySavedAndNewStroke() throws IOException {
		File file = document(1);
		annotate(file, 1, "甲", 50);
		PostilFrame frame = new PostilFrame(7, "张三", 0, file.getPath());
		PostilLabel page = label(frame, 1);
		drag(page, 150);
		// only the new strokes in view: printing still shows every one
		menu(frame, "查看").getItem(0).doClick();
		PageFormat format = new PageFormat();
		// The paper image matches the default PageFormat so that printed pixels can be read back.
		BufferedImage paper = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, page.print(paper.getGraphics(), format, 0));
		int x = (int) (format.getImageableX() + format.getImageableWidth() / 2);
		// The 300-pixel page is scaled by the imageable height, so page row y prints at imageableY
		// + y * scale.
		double scale = format.getImageableHeight() / 300;
		assertTrue(stroked(paper, x, (int) (format.getImageableY() + 50 * scale)));
		assertTrue(stroked(paper, x, (int) (format.getImageableY() + 150 * scale)));
		// A label prints a single page, so page index 1 does not exist.
		assertEquals(Printable.NO_SUCH_PAGE, page.print(paper.getGraphics(), format, 1));
		frame.closePostilFile();
	}

	@Test
	public void choosingAPageLoadsItsImageScrollsToItAndUnloadsTheOthers() throws IOException {
		PostilFrame frame = new PostilFrame(7, "张三", 0, document(3).getPath());
		// the bar dragged into the middle of page 2 stays there, and the chooser follows it
		JScrollBar bar = frame.getPostilPanel().getVerticalScrollBar();
		// Each page takes 320 units here: 370 lies between 320 and 639, which is page 2, so the
		// chooser shows index 1.
		bar.setValues(370, 0, 0, 3 * 320);
		assertEquals(List.of(370, 1), List.of(bar.getValue(), pageChooser(frame).getSelectedIndex()));
		// Scrolling alone leaves page 3's image unloaded.
		assertNull(label(frame, 3).getCurrentBuffImage());
		pageChooser(frame).setSelectedIndex(2);
		assertEquals(160, grey(label(frame, 3), 150), 8);
		// Choosing index 2 scrolls to 2 * 320 = 640, the top of page 3.
		assertEquals(2 * 320, frame.getPostilPanel().getVerticalScrollBar().getValue());
		// Loading page 3 released page 1's icon.
		assertNull(label(frame, 1).getIconAndPostil().getPageIcon());
		frame.closePostilFile();
	}

	@Test
	public void theMenuBarAndTheToolBarExcludeEachOther() throws IOException {
		File file = document(1);
		// Both hosts are built alike, and whichever of getPostilMenuBar and getToolBar is called
		// first decides what the frame hands out, with the other then returning null.
		PostilFrame menuHost = new PostilFrame(7, "张三", 0, file.getPath());
		JMenuBar bar = menuHost.getPostilMenuBar();
		assertNull(menuHost.getToolBar());
		menuHost.displayMenuBar(false);
		assertFalse(bar.isVisible());
		menuHost.closePostilFile();

		PostilFrame toolHost = new PostilFrame(7, "张三", 0, file.getPath());
		JToolBar tools = toolHost.getToolBar();
		assertNull(toolHost.getPostilMenuBar());
		JMenuBar held = (JMenuBar) tools.getComponent(0);
		toolHost.displayMenuBar(false);
		// When the menu bar sits inside the tool bar, displayMenuBar(false) leaves it visible, and
		// only displayToolBar hides it.
		assertTrue(held.isVisible());
		toolHost.displayToolBar(false);
		assertFalse(tools.isVisible());
		toolHost.closePostilFile();
	}
}
