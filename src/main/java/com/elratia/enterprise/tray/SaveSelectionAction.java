/*
 * Saves the text selected in a text area to a file the user picks. actionPerformed finds the
 * enclosing window and calls getFile, which keeps reopening the save dialog until checkFile
 * accepts a writable file or the user cancels. It then hands a SaveWorker to that window's
 * suspendAndRun. The worker writes through the shared outputFileWriter field, closes it, and
 * deletes the file if the write failed; finished closes the writer again and clears the field. The
 * last chosen path is stored in an application config property so the chooser reopens there.
 */
package com.elratia.enterprise.tray;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.HSWindow;
import com.elratia.common.client.util.CommonFileFilter;
import com.elratia.common.client.util.SwingWorkerTarget;
import com.elratia.common.core.dm.CommonMRHelper;
import com.elratia.common.core.dm.IApplicationConfigManager;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

class SaveSelectionAction extends HSAction
{
	String lastPath = "";

	File outputFile = null;

	Window parent = null;

	HSWindow hsParent = null;

	FileWriter outputFileWriter = null;

	final JTextArea textArea;

	final ServiceFrame frame;

	SaveSelectionAction(ServiceFrame frame, JTextArea textArea)
	{
		super();
		this.frame = frame;
		this.textArea = textArea;
	}

	public void actionPerformed(ActionEvent evt)
	{
		parent = SwingUtilities.getWindowAncestor(textArea);
		hsParent = (HSWindow)parent;
		// getFile returns null when the text area has no window, so this early return also covers
		// a null parent before hsParent is used.
		outputFile = getFile(textArea);
		if (outputFile == null)
		{
			return;
		}
		hsParent.suspendAndRun(new SaveWorker());
	}

	class SaveWorker extends SwingWorkerTarget
	{
		public SaveWorker()
		{}

		public void construct()
		{
			// With no selection, getSelectedText returns null; an empty string is written instead.
			String selected = textArea.getSelectedText();
			boolean result = writeToFile(selected == null ? "" : selected);
			try
			{
				if (outputFileWriter != null)
				{
					outputFileWriter.close();
				}
			} catch (IOException e)
			{
			}
			// A failed write deletes the file, which checkFile may have just created empty, so no
			// half-written file is left behind.
			if (!result)
			{
				outputFile.delete();
			}
		}

		public boolean writeToFile(String str)
		{
			try
			{
				// The writer is opened lazily on the chosen outputFile; finished nulls it
				// afterwards so the next save opens a fresh writer.
				if (outputFileWriter == null)
				{
					outputFileWriter = new FileWriter(outputFile);
				}
				if (outputFileWriter != null)
				{
					outputFileWriter.write(str);
					outputFileWriter.flush();
				}
				return true;
			} catch (IOException e)
			{
				if (parent != null)
				{
					// showSaveError queues the dialog with invokeLater rather than showing it
					// directly from the worker.
					showSaveError(parent, "Failed to save to file.\n" + e.getMessage());
				}
				return false;
			}
		}

		public void finished()
		{
			try
			{
				if (outputFileWriter != null)
				{
					outputFileWriter.close();
				}
			} catch (IOException e)
			{
			} finally
			{
				// Clearing the field in finally runs even when close throws, so a stale writer is
				// never reused for a later file.
				outputFileWriter = null;
			}
		}
	}

	private File getFile(JTextArea textArea)
	{
		Window wa = SwingUtilities.getWindowAncestor(textArea);
		File file, selectedFile = null;
		if (wa == null)
		{
			return null;
		}
		JFileChooser fc = getFileChooser();
		while (true)
		{
			int result = fc.showSaveDialog(wa);
			if (result != JFileChooser.APPROVE_OPTION)
			{
				return null;
			}
			selectedFile = fc.getSelectedFile();
			if (selectedFile == null)
			{
				return null;
			}
			String fileName = fc.getSelectedFile().getAbsolutePath();
			// A name with no dot gets ".txt" appended: "report" becomes "report.txt", while
			// "report.log" is kept as it is.
			if (selectedFile.getName().lastIndexOf('.') == -1)
			{
				fileName = fileName + ".txt";
				selectedFile = new File(fileName);
			}
			// The path is stored before checkFile runs, so even a rejected choice becomes the
			// starting directory next time.
			saveLastPath(fileName);
			file = checkFile(selectedFile, wa, fileName);
			if (file != null)
			{
				break;
			}
		}
		return file;
	}

	private File checkFile(File file, Window wa, String fileName)
	{
		if (file.exists())
		{
			// Declining to overwrite returns null, which makes getFile show the save dialog again
			// instead of cancelling.
			if (!canReplace(wa))
			{
				return null;
			}
		}
		else
		{
			try
			{
				// A file that does not exist is created here, before any writing, so that the
				// canWrite check below has a real file to test.
				file.createNewFile();
			} catch (IOException e)
			{
				showSaveError(wa, "Could not create the file." + fileName + "\n" + e.getMessage());
				return null;
			}
		}
		if (!file.canWrite())
		{
			showSaveError(wa, "The file is read only.");
			return null;
		}
		return file;
	}

	private JFileChooser getFileChooser()
	{
		JFileChooser cd = new JFileChooser(getLastPath());
		cd.setMultiSelectionEnabled(false);
		cd.setFileFilter(CommonFileFilter.createTextFileFilter());
		cd.setDialogTitle("Save selected output to file");
		return cd;
	}

	private void showSaveError(final Window wa, final String error)
	{
		try
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					JOptionPane.showMessageDialog(wa, error, "Error", JOptionPane.ERROR_MESSAGE);
				}
			});
		} catch (Exception e)
		{
		}
	}

	private boolean canReplace(Window wa)
	{
		String title = "Save Selected";
		String message = "The File exists.  Overwrite file?";
		return JOptionPane.showConfirmDialog(wa, message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
	}


	private String getLastPath()
	{
		// Both path methods use the same config manager and key; when no manager is found,
		// lastPath keeps its previous value.
		IApplicationConfigManager acm = CommonMRHelper.getApplicationConfigManager("ROBOT_AGENT_SERVICE_2");
		if(acm != null)
		lastPath = acm.getProperty("TableUtilities_LAST_PATH");
		return lastPath;
	}

	private void saveLastPath(String str)
	{
		IApplicationConfigManager acm = CommonMRHelper.getApplicationConfigManager("ROBOT_AGENT_SERVICE_2");
		if(acm != null) {
		if (str == null)
		{
			acm.setProperty("TableUtilities_LAST_PATH", "");
		}
		else
		{
			acm.setProperty("TableUtilities_LAST_PATH", str);
		}}
	}
}
