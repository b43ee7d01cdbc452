import alvirio.postilFrame.postil.PostilFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The host program's part, and no more: it shows a PostilFrame's menu bar and pages in a window
 * and saves the new annotations when the window is closed.
 * Run: java -cp target/classes example/PostilExample.java FILE USERID USERNAME POPEDOM
 */
public class PostilExample {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			// The arguments come as FILE USERID USERNAME POPEDOM, but the constructor takes the
			// ID, name, popedom and then the path.
			PostilFrame postil = new PostilFrame(Integer.parseInt(args[1]), args[2], Integer.parseInt(args[3]), args[0]);
			JFrame frame = new JFrame(args[0]);
			frame.setJMenuBar(postil.getPostilMenuBar());
			frame.add(postil.getPostilPanel());
			// Closing is left to the listener alone, so the annotations are written before the
			// file is closed and the program exits.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// This has to come before closePostilFile, because saving writes into the open
					// file.
					postil.savePostils();
					postil.closePostilFile();
					System.exit(0);
				}
			});
			frame.setSize(600, 450);
			frame.setVisible(true);
		});
	}
}
