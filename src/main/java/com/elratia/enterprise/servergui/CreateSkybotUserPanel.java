/*
 * Builds a Swing panel that shows a fixed Windows user name and takes a password typed twice. Its
 * Create button runs a background task that may first delete an existing user, then checks that
 * the two entries match, creates the user and registers a service through PortConfig. The task
 * reports the outcome in two status labels and an HTML information label. The constructor stores
 * its arguments, then initialize builds every component before initUsernameAndTextFields fills in
 * the starting text and state. The enableOKButton field is shared state: only a successful run
 * sets it, and enableButtonsAndTextFields applies it to OK. OK exits with status 0 and Cancel with
 * status 1 through PortConfig.performSystemExit.
 */
package com.elratia.enterprise.servergui;

import com.elratia.common.client.components.DataLabel;
import com.elratia.common.client.components.HSAction;
import com.elratia.common.client.components.RestrictedInputPasswordField;
import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.util.ImageHandling;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CreateSkybotUserPanel extends JPanel {

	private static final Logger logger = Logger.getLogger(CreateSkybotUserPanel.class);
	
	/**
	 * Character limit handed to the user-name RestrictedInputTextField when it is built.
	 */
	private static final int WINDOWS_USER_NAME_MAX_LENGTH = 20;
	/**
	 * Character limit for both password fields; it also appears in their tooltip text.
	 */
	private static final int PASSWORD_MAX_LENGTH = 127;

	/**
	 * Shared layout sizes: a 6-pixel gap around each cell, 200 by 20 input fields and 350 by 20
	 * status labels.
	 */
	private static final Insets STANDARD_INSET = new Insets(6,6,6,6);
	private static final int TEXT_PREF_HEIGHT = 20;
	private static final int LABEL_PREF_WIDTH = 350;
	private static final Dimension TEXTFIELD_DIMENSION = new Dimension(200, TEXT_PREF_HEIGHT);

	private javax.swing.JPanel pnlCombined = null;
	private JPanel pnlEnterprisePort = null;
	private JPanel pnlButton = null;
	private javax.swing.JButton btnCreateUser = null;
	
	/**
	 * Returns null until initialize has built the button, which the constructor does before
	 * returning.
	 */
	public javax.swing.JButton getBtnCreateUser() {
		return btnCreateUser;
	}

	private javax.swing.JButton btnClearPassword = null;
	private RestrictedInputTextField txtUserName = null;
	private RestrictedInputPasswordField txtPassword = null;
	private RestrictedInputPasswordField txtRetypePassword = null;
	private DataLabel lblCreateUserResults = null;
	private DataLabel lblCreatePasswordResults = null;
	private JPanel pnlInformation = null;
	private JButton btnOK;
	private JButton btnCancel;
	private DataLabel lblResultsInformation = null;
	/**
	 * Copied from definedUserName at start-up and used in messages and as the name passed to the
	 * delete call, while creation reads txtUserName, which holds the same text and cannot be
	 * edited.
	 */
	private String originalUserName;
	private ImageIcon icon_error;
	private ImageIcon icon_already_Exists;
	private ImageIcon icon_available;
	/**
	 * Becomes true only on the success path of the Create task. Every call to
	 * enableButtonsAndTextFields applies it to OK, whatever argument that call gets.
	 */
	private boolean enableOKButton;
	private boolean update = false;
	private JPanel commandPanel;
	private boolean errorLoading = false;
	private String informationHTML;
	private Frame myFrame;
	/**
	 * When true, the next Create first deletes this user. It is cleared right after a successful
	 * delete.
	 */
	private boolean userAlreadyExists;
	private String definedUserName;

	

	/**
	 * initialize must run before initUsernameAndTextFields, because the second writes into the
	 * text field, labels and buttons that the first creates.
	 */
	public CreateSkybotUserPanel(String UserName, boolean errLoading,  boolean useralready, String infoHTML, boolean nextQuestion, Frame frame ) {
		super();
		definedUserName = UserName;
		errorLoading = errLoading;
		userAlreadyExists = useralready;
		informationHTML = infoHTML;
		myFrame = frame;
		initialize();
		initUsernameAndTextFields();
	}
		

	 private  void initUsernameAndTextFields()  {
		// Attaches the PortConfig appender to this class's logger and sets the root logger to
		// DEBUG, which also changes the level of every logger that inherits it.
		logger.addAppender(PortConfig.getAppender());
        Logger.getRootLogger().setLevel(Level.DEBUG);
        
        originalUserName = definedUserName;
        txtUserName.setText(originalUserName);
        logger.info("Automate User Name = " + originalUserName);

        // Picks one of three starting states. A load error shows the caller's HTML and locks
        // input. An existing user gets a warning icon plus the caller's HTML, with Create still
        // usable. Otherwise a built instruction message is shown.
        if (errorLoading) {
        		lblResultsInformation.setText(informationHTML);
        		// enableOKButton is still false here, so this leaves OK, Create, Clear and the
        		// password fields unusable; only Cancel, which nothing disables, still works.
        		enableButtonsAndTextFields(false);
        }else {
        	if (userAlreadyExists) { 
    			lblCreateUserResults.setText("User already exists.");
    			lblCreateUserResults.setIcon(getAlreadyExistsIcon());
    	        lblResultsInformation.setText(informationHTML);
        	} else {
        		String reason = "";
        		String html = "<html>The user " + originalUserName + " does not exist.<ul>";
    			html += "<li>Enter the desired password, then click Create.</li>";
    			html += "<li>Upon successful creation, click OK to continue the installation.</li>";
    			html += "</ul></html>";
    			lblResultsInformation.setText(html);
        	}
        }         		    
		// OK starts disabled in every state. It is enabled later only through the success path of
		// the Create task.
		enableOKButton(false);

	}
    
    
	 private void enableOKButton(boolean val) {
		 btnOK.setEnabled(val);	 }

	
	 /**
	  * Stacks three rows. Row 0 holds the combined user-field and Create/Clear panel. Row 1 holds
	  * the information panel, which takes all extra height. Row 2 holds OK/Cancel, stretched
	  * across the width only.
	  */
	 private void initialize() {
	        this.setLayout(new java.awt.GridBagLayout());
	        
	        GridBagConstraints bagConstraints = new java.awt.GridBagConstraints();
	        bagConstraints.gridx = 0;
	        bagConstraints.gridy = 0;
	        bagConstraints.gridheight = 1;
	        bagConstraints.gridwidth = 1;
	        bagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	        bagConstraints.weightx = 1.0;
	        bagConstraints.weighty = 0.0;
	        bagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	        
	        pnlCombined = new javax.swing.JPanel();
	        javax.swing.border.TitledBorder titledBorder = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Create Automate Windows User");
	        pnlCombined.setBorder(titledBorder);
	        pnlCombined.setLayout(new java.awt.GridBagLayout());	
	        	        
	        pnlEnterprisePort = buildWindowsUserPanel();
	        
	        pnlCombined.add(pnlEnterprisePort, bagConstraints);
	            
		    pnlButton = buildButtonPanel();

	
	        bagConstraints.gridy++;
		    pnlCombined.add(pnlButton, bagConstraints);
		    
	        // The same constraints object is reused for the outer layout, so gridy goes back to 0.
	        // GridBagLayout copies the constraints on each add, so the two earlier adds keep their
	        // own values. The insets apply only from here on.
	        bagConstraints.gridy = 0;
	        bagConstraints.insets = STANDARD_INSET;
	        add(pnlCombined, bagConstraints);
		    
		    pnlInformation = buildInformationPanel();
		    bagConstraints.gridy++;
	        bagConstraints.weightx = 1.0;
	        // A weighty of 1 gives this row all the extra vertical space when the window grows.
	        bagConstraints.weighty = 1.0;
		    add(pnlInformation, bagConstraints);
			
		    bagConstraints.gridy++;
	        bagConstraints.weightx = 0.0;
	        bagConstraints.weighty = 0.0;
	        bagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	        commandPanel = buildCommandPanel();
	        this.add(commandPanel, bagConstraints);

	}
  
   
    private JPanel buildInformationPanel() {
        JPanel pnl = new JPanel();
        pnl.setLayout(new java.awt.GridBagLayout());  
        Border etchedBorder = BorderFactory.createEtchedBorder();
        TitledBorder titledBorder = BorderFactory.createTitledBorder(etchedBorder,"Information");
        pnl.setBorder(titledBorder);
        GridBagConstraints bagConstraints = new java.awt.GridBagConstraints();
        bagConstraints.gridx = 0;
        bagConstraints.gridy = 0;
        bagConstraints.gridheight = 1;
        bagConstraints.gridwidth = 1;
        bagConstraints.fill = java.awt.GridBagConstraints.NONE;
        bagConstraints.weightx = 1.0;
        bagConstraints.weighty = 1.0;
        bagConstraints.anchor = GridBagConstraints.NORTHWEST;
        bagConstraints.insets = STANDARD_INSET;

        lblResultsInformation = new DataLabel();
        lblResultsInformation.setVerticalAlignment( SwingConstants.TOP );
        // A fixed preferred and minimum size of 650 by 120 keeps the message area from shrinking
        // when its HTML is short or empty.
        lblResultsInformation.setPreferredSize(new Dimension(650,120));
        lblResultsInformation.setMinimumSize(new Dimension(650,120));
        pnl.add(lblResultsInformation, bagConstraints);
        return pnl;
    }
    
    
    /**
     * OK's cell has weightx 1 and anchors EAST, while Cancel's cell has weightx 0, so the two
     * buttons sit together at the right edge.
     */
    private JPanel buildCommandPanel() {
        JPanel pnl = new JPanel();
        pnl.setLayout(new java.awt.GridBagLayout());      
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = STANDARD_INSET;

        HSAction hsAction = makeOKAction();
        btnOK = new JButton(hsAction);
        
        pnl.add(btnOK, gridBagConstraints);

        HSAction hsAction2 = makeCancelAction();
        btnCancel = new JButton(hsAction2);
        gridBagConstraints.gridx++;
        gridBagConstraints.weightx = 0.0;
        pnl.add(btnCancel, gridBagConstraints);

 
        return pnl;
    }

    public JButton getBtnOK() {
		return btnOK;
	}
    
    
    public JButton getBtnCancel() {
		return btnCancel;
	}

    
    /**
     * gridy is raised before the first add, so Create and Clear sit in row 1 and row 0 stays
     * empty. Clear's cell takes the extra width, which keeps both buttons at the left.
     */
    private JPanel buildButtonPanel() {
        JPanel pnl = new JPanel();
        pnl.setLayout(new java.awt.GridBagLayout());      
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = STANDARD_INSET;

        HSAction hsAction = makeCreateUserAction();
        btnCreateUser = new JButton(hsAction);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.gridy++;
        pnl.add(btnCreateUser, gridBagConstraints);

        HSAction hsAction2 = makeClearAction();
        btnClearPassword = new JButton(hsAction2);
        gridBagConstraints.gridx++;
        gridBagConstraints.weightx = 1.0;
        pnl.add(btnClearPassword, gridBagConstraints);
        return pnl;
    }

    
    /**
     * Lays out three rows: the user name with its field and status label, the password with its
     * field and status label, and the retype label with its field.
     */
    private JPanel buildWindowsUserPanel() {
        JPanel pnl = new JPanel();
        Border etchedBorder = BorderFactory.createEtchedBorder();
        TitledBorder titledBorder = BorderFactory.createTitledBorder(etchedBorder,"Windows User");
        pnl.setBorder(titledBorder);
        pnl.setLayout(new java.awt.GridBagLayout());  
        
        String tip = "The Windows user name to be created.";
        
        JLabel label = new JLabel();
        label.setText("User Name: ");
        label.setToolTipText(tip);
        txtUserName = new RestrictedInputTextField(WINDOWS_USER_NAME_MAX_LENGTH, false, RestrictedInputTextField.FORCE_NEITHER);
        // Disabled so the name passed to the constructor cannot be edited; the Create task reads
        // its text as the user name.
        txtUserName.setEnabled(false);
        txtUserName.setPreferredSize(TEXTFIELD_DIMENSION);
        txtUserName.setSize(TEXTFIELD_DIMENSION);
        lblCreateUserResults = new DataLabel();
        lblCreateUserResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));
        lblCreatePasswordResults = new DataLabel();
        lblCreatePasswordResults.setPreferredSize(new Dimension(LABEL_PREF_WIDTH, TEXT_PREF_HEIGHT));

        JLabel bludLabel1 = new JLabel();
        bludLabel1.setText("Password: ");
        String tip1 = "The password for this user.";
        
        bludLabel1.setToolTipText(tip1);
        txtPassword = new RestrictedInputPasswordField(PASSWORD_MAX_LENGTH, false);
        txtPassword.setPreferredSize(TEXTFIELD_DIMENSION);
        txtPassword.setSize(TEXTFIELD_DIMENSION);
        txtPassword.setToolTipText("Maximum Length = " + PASSWORD_MAX_LENGTH);

        JLabel bludLabel = new JLabel();
        bludLabel.setText("Retype Password: ");
        String tip2 = "Retype the password for this user.";
        bludLabel.setToolTipText(tip2);

        txtRetypePassword = new RestrictedInputPasswordField(PASSWORD_MAX_LENGTH, false);
        txtRetypePassword.setPreferredSize(TEXTFIELD_DIMENSION);
        txtRetypePassword.setSize(TEXTFIELD_DIMENSION);
        txtRetypePassword.setToolTipText("Maximum Length = " + PASSWORD_MAX_LENGTH);

        
        java.awt.GridBagConstraints bagConstraints = new java.awt.GridBagConstraints();
        bagConstraints.gridx = 0;
        bagConstraints.gridy = 0;
        bagConstraints.gridheight = 1;
        bagConstraints.gridwidth = 1;
        bagConstraints.fill = java.awt.GridBagConstraints.NONE;
        bagConstraints.weightx = 0.0;
        bagConstraints.weighty = 0.0;
        bagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        bagConstraints.insets = STANDARD_INSET;        
        pnl.add(label, bagConstraints);
        bagConstraints.gridx++;
        pnl.add(txtUserName, bagConstraints);
        
        bagConstraints.gridx++;
        bagConstraints.weightx = 1.0;
        pnl.add(lblCreateUserResults, bagConstraints);

        bagConstraints.gridx = 0;
        bagConstraints.weightx = 0.0;
        bagConstraints.gridy++;
        pnl.add(bludLabel1, bagConstraints);
        bagConstraints.gridx++;
        pnl.add(txtPassword, bagConstraints);
        bagConstraints.gridx++;
        pnl.add(lblCreatePasswordResults, bagConstraints);

        bagConstraints.gridx = 0;
        bagConstraints.weightx = 0.0;
        bagConstraints.gridy++;
        pnl.add(bludLabel, bagConstraints);

        bagConstraints.gridx++;
        // A column takes the largest weightx among its cells, so this gives the field column a
        // share of the extra width beside the status column.
        bagConstraints.weightx = 1.0;
        pnl.add(txtRetypePassword, bagConstraints);
        
 
        return pnl;
    }

	/**
	 * The click only starts a new thread running the create steps, so the event handler returns at
	 * once. The task itself then locks the inputs.
	 */
	private HSAction makeCreateUserAction(){
        HSAction hsa = new HSAction() {
            public void actionPerformed(ActionEvent e) {                
                Runnable runnable = getCreateUserRunnable();
                Thread myThread = new Thread(runnable);
                myThread.start();
            }
        };
        hsa.setName("Create");
        hsa.setMnemonicKey(KeyEvent.VK_T);
        hsa.setLongDescription("Create the user with the entered password.");
        return hsa;
    }

	private HSAction makeCancelAction(){
        HSAction hsa = new HSAction() {
            public void actionPerformed(ActionEvent e) {
            	// Exit status 1 here, against 0 from OK, tells the caller whether the installation
            	// was cancelled.
            	PortConfig.performSystemExit(1);
            }
        };
        hsa.setName("Cancel");
        hsa.setLongDescription("Cancel the installation.");
        return hsa;
    }

	private HSAction makeOKAction(){
        HSAction hsa = new HSAction() {
            public void actionPerformed(ActionEvent e) {
            	PortConfig.performSystemExit(0);
            }
        };
        hsa.setName("OK");
        hsa.setLongDescription("Continue the installation.");
        return hsa;
    }


	private HSAction makeClearAction(){
        HSAction hsa = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                // Empties only the two password fields; the status and information labels keep
                // their text.
                txtPassword.setText("");
                txtRetypePassword.setText("");
            }
        };
        hsa.setName("Clear");
        hsa.setMnemonicKey(KeyEvent.VK_R);
        hsa.setLongDescription("Clears the password entries.");
        return hsa;
    }
	
	/**
	 * The order is: lock input, clear the labels, delete the existing user if flagged, validate
	 * and create, then register the service. Each path assigns createMessage before returning, and
	 * the finally block shows whichever message was assigned, including on success. Errors from
	 * createAndUpdateLabels (a password mismatch, an existing user, an I/O failure) fall into the
	 * general catch, which re-enables input for another try.
	 */
	private Runnable getCreateUserRunnable(){
        return new Runnable(){ public void run() {
            String createMessage = "";
            enableButtonsAndTextFields(false);
            clearResultLabels();            
            try {
          	  
	          	if (userAlreadyExists) { 
	            	deleteExistingWindowsUser();
	              	// Cleared at once, so a later retry after a failed creation does not try to
	              	// delete the user again.
	              	userAlreadyExists = false;
	        	} 

            	createAndUpdateLabels(
                		txtUserName.getText(),
                		txtPassword.getPassword(),
                        txtRetypePassword.getPassword(),
                        lblCreateUserResults,
                        lblCreatePasswordResults);         

            	// Reached only when createAndUpdateLabels returned normally, meaning the passwords
            	// matched and the create call did not throw.
            	logger.info("User " + txtUserName.getText() + " created successfully.");
            	String password =  String.valueOf(txtPassword.getPassword());
            	PortConfig.registerWindowsService(txtUserName.getText(),password);
            	createMessage = "<html>The user " + txtUserName.getText() + " with the given password was successfully created.<br>";
            	createMessage += "<ul>";
            	createMessage += "<li>Press OK to continue the installation.</li>";
            	createMessage += "<li>Press Cancel to stop and exit the installation program.</li>";
            	createMessage += "</ul></html>";
	        	// Set before the next call so that call enables OK and gives it focus, while
	        	// Create, Clear and the password fields stay locked.
	        	enableOKButton = true;
	        	enableButtonsAndTextFields(false);
                return;
            }catch (DeleteUserException due) {
            	createMessage = "<html>An error occurred while attempting to delete the existing Windows user " + originalUserName + ".";
            	createMessage += "<ul><li>Delete the user manually.  Then run the installation program again.</li>";
            	createMessage += "</ul></html>"; 
            	lblCreateUserResults.setText("Error deleting existing user.");
                lblCreateUserResults.setIcon(getErrorIcon());
                // enableOKButton is still false, so after a failed delete everything but Cancel
                // stays locked. The message asks for a manual delete and a fresh run.
                enableButtonsAndTextFields(false);
                return;
            }catch (RegisterServiceException due) {
            	createMessage = "<html>An error occurred while attempting to create the Windows service.<br>" + due.getMessage();
            	createMessage += "<ul><li>Review the PortConfig.log in the installation directory before Canceling.</li>";
            	createMessage += "<li>Correct the problem and then run the installation program again.</li>";
            	createMessage += "</ul></html>"; 
            	// The user was already created at this point. Re-enabling input lets Create run
            	// again, and since userAlreadyExists is now false, that run skips the delete step.
            	enableButtonsAndTextFields(true);
                return;
            } catch(Exception e) {
            
            	// Takes any other failure, including password mismatch and an existing user, and
            	// appends its message to the instructions.
            	createMessage = "<html>An error occurred while attempting to create the Windows user.<br>" + e.getMessage();
            	createMessage += "<ul><li>Correct the problem and then click Create again.</li>";
            	createMessage += "<li>OK will be enabled once the Windows user is created.</li>";
            	createMessage += "</ul></html>";
                enableButtonsAndTextFields(true);
                return;

            }finally {                    
          // Runs after every return above, so the information label always ends up with the last
          // message assigned.
          updateInformationPanel(createMessage);
            }
      }};     
    }

  
  /**
   * Logs any failure from PortConfig.deleteWindowsUser and rethrows it as DeleteUserException,
   * which the Create task catches separately to lock the form.
   */
  protected void deleteExistingWindowsUser() throws DeleteUserException {        
	  	logger.debug("About to delete Windows user " + originalUserName + "...");
	    try {
			PortConfig.deleteWindowsUser(originalUserName);
			logger.debug("Successfully deleted Windows user " + originalUserName + ".");
			return;
	      } catch(Exception e) {
	      	logger.error(e);
	      	throw new DeleteUserException("Error deleting existing user " + originalUserName + ".");
	      }
	}
  
    
    /**
     * Removes text and icons from all three result labels, so no status from an earlier attempt
     * stays visible.
     */
    protected void clearResultLabels() {
        lblResultsInformation.setText("");
        lblCreateUserResults.setText("");
        lblCreateUserResults.setIcon(null);
        lblCreatePasswordResults.setText("");
        lblCreatePasswordResults.setIcon(null);
    }
    

    /**
     * val sets Create, Clear and whether the password fields can be edited. OK follows
     * enableOKButton instead and takes focus when it is enabled. Cancel is never changed here.
     */
    protected void enableButtonsAndTextFields(boolean val) {
    	btnCreateUser.setEnabled(val);
    	btnOK.setEnabled(enableOKButton);
    	if (enableOKButton) btnOK.requestFocus();
    	btnClearPassword.setEnabled(val);
    	txtPassword.setEditable(val);
    	txtRetypePassword.setEditable(val);
       
    }


    private void updateInformationPanel(String createMessage) {
    	lblResultsInformation.setText(createMessage);    	
    }

    
	/**
	 * Both labels show "Creating..." until the result is known. On success both get the created
	 * icon. On AlreadyExistsException only the user label shows the error; on
	 * InvalidPasswordException only the password label does. Every failure is rethrown so the
	 * caller can build the information message. An IOException leaves both labels at
	 * "Creating...".
	 */
	private void createAndUpdateLabels(String userName, char[] password,
			char[] retypedPassword, DataLabel lblUserStatus, DataLabel lblPasswordStatus) throws 
			AlreadyExistsException, InvalidPasswordException, IOException {

		lblUserStatus.setText("Creating...");
		lblPasswordStatus.setText("Creating...");

		String userAcceptedText = "Username is accepted";
		String passwordAcceptedText = "Password is accepted";
		try {
			validatePasswords(password, retypedPassword);
			PortConfig.createWindowsUser(userName, String.valueOf(password));
			lblUserStatus.setText( userAcceptedText );
			lblUserStatus.setIcon(getCreatedIcon());
			lblPasswordStatus.setText( passwordAcceptedText );
			lblPasswordStatus.setIcon(getCreatedIcon());
			return;			
		} catch (IOException e) {
			throw e;
		} catch (AlreadyExistsException e1) {			
			lblUserStatus.setText( e1.getMessage() );
			lblUserStatus.setIcon(getErrorIcon());
            // Goes to the fields rather than the parameters; the only caller passes these same
            // fields, so this blanks the password status label.
            lblCreatePasswordResults.setText("");
            lblCreatePasswordResults.setIcon(null);
			throw e1;
		} catch (InvalidPasswordException e2) {
			lblPasswordStatus.setText( e2.getMessage() );
			lblPasswordStatus.setIcon(getErrorIcon());
            lblCreateUserResults.setText("");
            lblCreateUserResults.setIcon(null);
			throw e2;
		}
	}


	/**
	 * Compares only whether the two entries are identical as strings. No length or content rule is
	 * applied here, so any matching pair passes.
	 */
	private void validatePasswords(char[] password, char[] retypedPassword) throws InvalidPasswordException {
		String p = String.valueOf(password);
		String rp = String.valueOf(retypedPassword);

		if (!p.equals(rp)) {
            throw new InvalidPasswordException("Passwords do not match.");
		}
	}

	/**
	 * Loads the image from the classpath on the first call and keeps it in icon_available for
	 * later calls; the other two icon getters work the same way.
	 */
	public ImageIcon getCreatedIcon() {
		if (icon_available == null) {
            icon_available = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/properties_16.png");
            icon_available.setDescription("The user was created.");
		}
		return icon_available;
	}

	public ImageIcon getErrorIcon() {
		if (icon_error == null) {
			icon_error = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/delete_16.png");
			icon_error.setDescription("An error occurred.");
		}
		return icon_error;
	}

	public ImageIcon getAlreadyExistsIcon() {
		if (icon_already_Exists == null) {
			icon_already_Exists = ImageHandling.getIconFromClasspath("com/elratia/common/client/images/warning_16.png");
			icon_already_Exists.setDescription("The user already exists.");
		}
		return icon_already_Exists;
	}

	/**
	 * errorLoading is read only in initUsernameAndTextFields during construction, so changing it
	 * afterwards does not alter what the panel shows.
	 */
	public void setErrorLoading(boolean errorLoading) {
		this.errorLoading = errorLoading;
	}

	public boolean isErrorLoading() {
		return errorLoading;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isUpdate() {
		return update;
	}
		
}
