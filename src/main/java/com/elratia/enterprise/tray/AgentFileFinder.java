/*
 * Lets a Swing user pick or name an agent XML file and remembers the directory used last. The
 * starting directory lives in a static field that every instance shares. The constructor resets
 * that field to the default entry path, or to the directory stored under the LAST_DIRECTORY_CHOSEN
 * property. showFileFinder opens an open or save chooser rooted there and adds ".xml" to a new
 * name that has no extension. It then records the chosen file's parent directory in the field and
 * in the configuration manager, so the next dialog and the next run start there.
 */
package com.elratia.enterprise.tray;

import com.elratia.common.core.dm.IApplicationConfigManager;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class AgentFileFinder {

    private static final String PROPERTY = "LAST_DIRECTORY_CHOSEN";

    /**
     * Static, so a directory chosen through one instance is the starting point for all others
     * until a constructor resets it.
     */
    private static File lastFileChooserDirectory = null;
    
    private Window parent;

    
    public AgentFileFinder(Window parent) {
    	this.parent = parent;
    	lastFileChooserDirectory = new File(ServerEntryConfigDialog.DEFAULT_PATH_ENTRY);
    	String path = getLastPath();
    	if (path != null) {
    		lastFileChooserDirectory = new File(path);
    	}
    }
    
    /**
     * Returns the chosen path, or null on cancel. A non-blank dft both preselects that file and
     * becomes the start location; JFileChooser uses the parent of a path that is not a directory.
     */
    public String showFileFinder(String dft, boolean saveFile) {
    	File defaultFile = null;
    	if (dft != null && dft.trim().length() > 0) {
    		defaultFile = new File(dft);
    		if (defaultFile != null) {
    			lastFileChooserDirectory = defaultFile;
    		}
    	}
    	   	
        JFileChooser fileChooser = null;
        String buttonText = "Select";
        if (!saveFile) {
        	fileChooser = getFileChooser();
        } else {
        	fileChooser = getSaveFileChooser();
        	buttonText = "Save";
        }
        
        fileChooser.setSelectedFile(defaultFile);
        if (fileChooser.showDialog(parent, buttonText) == JFileChooser.APPROVE_OPTION) {
            String name = doAddXMLExtensionThing(fileChooser.getSelectedFile());
            setFileChosen(name);
            return name;
        }
        return null;
    }
   
    /**
     * A name without a separator goes into the last directory and gets ".xml" only if it has no
     * dot, so "agent" under /data becomes "/data/agent.xml" and "agent.cfg" is left as is. A name
     * with a separator gets ".xml" unless it already contains ".xml" in any case, so "/tmp/a.txt"
     * becomes "/tmp/a.txt.xml".
     */
    public String getNewFullFileName(String fileName) {
        if (fileName.indexOf(File.separator) == -1) {
            String newName = lastFileChooserDirectory + File.separator + fileName;
            if (fileName.indexOf(".") == -1) {
                return newName + "." + "xml";
            }
            return newName;
        } else {
        	if (fileName.toLowerCase().contains(".xml")) {
        		return fileName;
        	} else {
        		return fileName + "." + "xml"; 
        	}
        }
    }
   
    /**
     * Adds ".xml" only when the file does not exist yet and its name has no dot. Typing "report"
     * in the save dialog gives "report.xml", while an existing file named "report" comes back
     * unchanged.
     */
    private String doAddXMLExtensionThing(File file) throws java.awt.HeadlessException {
        if (!file.exists() && file.getName().indexOf(".") == -1) {
            file = new File(file.getPath() + "." + "xml");
            return file.getPath();
        }
        return file.getPath();
    }

    private JFileChooser getFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setApproveButtonText("Select");
        fileChooser.setDialogTitle("Select an existing Agent XML file");
        fileChooser.setMinimumSize(new Dimension(350, 350));

        // Directories are accepted so the user can still move through folders; any other file must
        // end in ".xml", ignoring case.
        FileFilter pdfFilter = new FileFilter() {

            @Override
			public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                String fileName = f.getName().toLowerCase();
                return fileName.endsWith(".xml");
            }

            @Override
			public String getDescription() {
                return "XML Document (*.xml)";
            }
        };
        fileChooser.setFileFilter(pdfFilter);
        if (lastFileChooserDirectory != null) {
            fileChooser.setCurrentDirectory(lastFileChooserDirectory);
        }
        return fileChooser;
    }

    private JFileChooser getSaveFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setApproveButtonText("Save");
        fileChooser.setDialogTitle("Save new Agent XML file");
        fileChooser.setMinimumSize(new Dimension(350, 350));

        FileFilter pdfFilter = new FileFilter() {
            @Override
			public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                String fileName = f.getName().toLowerCase();
                return fileName.endsWith(".xml");
            }
            
            @Override
			public String getDescription() {
                return "XML Document (*.xml)";
            }
        };
        fileChooser.setFileFilter(pdfFilter);
        if (lastFileChooserDirectory != null) {
            fileChooser.setCurrentDirectory(lastFileChooserDirectory);
        }
        return fileChooser;
    }

    /**
     * The parent is stored only when it exists as a directory, so a bare name with no parent
     * leaves the remembered directory unchanged.
     */
    private void setFileChosen(String name) {
        if (name == null) {
            throw new NullPointerException("Directory name cannot be null.");
        }
        File f = new File(name);

        File directory = f.getParentFile();
        if (directory != null && directory.isDirectory()) {
            lastFileChooserDirectory = directory;
            saveLastPath(directory.getAbsolutePath());
        }
    }


    /**
     * Returns null when no configuration manager is available, which keeps the constructor's
     * default.
     */
    private String getLastPath() {
        /*
          The last chosen directory is kept as an application property.
          We retrieve it here.
         */
    	IApplicationConfigManager mgr = ServiceFrame.getConfigurationManager();
    	if (mgr != null) {
    		return mgr.getProperty(PROPERTY);
    	} else {
    		return null;
    	}
    }

    /**
     * A null path is stored as an empty string; without a configuration manager nothing is stored.
     */
    private void saveLastPath(String s) {
    	IApplicationConfigManager mgr = ServiceFrame.getConfigurationManager();
    	if (mgr != null) {
    		if (s == null) {
    			mgr.setProperty(PROPERTY, "");
    		} else {
                mgr.setProperty(PROPERTY, s);
    		}
    	}
    }
    
    /**
     * Drops the directory and everything from the last dot on, so "/a/b/agent.v2.xml" gives
     * "agent.v2" and ".cfg" gives an empty string. A name without a dot is trimmed instead.
     */
    public static String getFileName(String fullPath) {
    	int start = 0;
    	String fName = (new File(fullPath)).getName();
    	start = fName.lastIndexOf(".");
    	if (start > -1) {
    		return fName.substring(0, start);
    	} else {
    		return fName.trim();
    	}
    }
}
