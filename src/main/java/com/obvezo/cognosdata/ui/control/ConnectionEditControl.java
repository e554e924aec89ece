/*
 * Edits a connection credential (URL, anonymous flag, namespace, user name, password) as a
 * property control. A read-only combo box lists the URLs of the default and saved credentials, and
 * a button opens a dialog panel that edits the five fields. getControlValue builds a credential
 * from those fields. setControlValue loads the fields from a credential, selects or appends its
 * URL in the combo, records it in vCredential, and passes it to the superclass only when it
 * differs from the old value. isAddItem is raised around programmatic combo changes so that the
 * combo's listener does not call back into setControlValue, and initUIComponents must run before
 * loadAllCredential or setControlValue because both use editBox.
 */
package com.obvezo.cognosdata.ui.control;

import com.obvezo.cognosdata.helpers.CredentialHelper;
import com.obvezo.cognosdata.ui.HelpListener;
import com.obvezo.cognosdata.ui.common.DefaultPropertyControl;
import com.obvezo.cognosdata.ui.dialog.OptionDialog;
import com.obvezo.cognosdata.util.Copyright;
import com.obvezo.cognosdata.util.UIUtilities;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.spi.AdvancedPropertyControl;
import com.obvezo.ui.swing.common.DialogButtonGroup;
import com.obvezo.ui.swing.control.DefaultControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

@Copyright("\r\n" +
		"\r\n" +
		"Licensed Materials - Property of Example Corp\r\n" +
		"\r\n" +
		"Example Products: Sample Suite\r\n" +
		"\r\n" +
		"\u00a9 Copyright Example Corp. 1994, 2011\r\n" +
		"\r\n" +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" +
		"Schedule Contract with Example Corp.\r\n" +
		"\r\n")
public class ConnectionEditControl extends DefaultPropertyControl implements HelpListener, AdvancedPropertyControl {
	
	/**
	 * Built once in initUIComponents and reused for every edit, so it is refilled from the
	 * control's fields before each showing.
	 */
	private CognosConnectionPanel cognosConnectionPanel;
	
	private String url;//连接URL
	private boolean isAnonymousLogin;//是否使用匿名登陆
	private String nameSpace;//nameSpace
	private String userName;//用户名
	private String password;//密码
	
	private AbstractButton editButton;//编辑按钮
	private JComboBox editBox;//连接选择下拉框
	
	
	/**
	 * Lookup from a combo entry back to its full credential is done by URL against this list. It
	 * stays null until loadAllCredential runs, and while it is null setControlValue records
	 * nothing and picking an entry does nothing.
	 */
	Vector<Structure> vCredential = null;//通过各种途径记录到的性质集合，该集合越长，ComboBox的Item数目越多
	private boolean isAddItem = false;//为true时忽略editBox的选择事件

	/**
	 * 加入所有的已经保存过的性质到editBox中
	 * 该步骤添加默认性质到性质集合和editBox
	 */
	public void loadAllCredential(){
		isAddItem = true;
		// The default credential is read for the current feature session.
		Structure crtDefaultCredential = this.getCognosUserInterfacePeer().getCognosExtensionPeer().getDefaultCredential(this.getCognosUserInterfacePeer().getFeature().getSession());
		//加入默认性质的模块
		if(crtDefaultCredential != null && CredentialHelper.getUrl(crtDefaultCredential).length() > 0){
			editBox.addItem(CredentialHelper.getUrl(crtDefaultCredential));
		}
		//加入全部性质，并添加到性质集合
		vCredential = this.getCognosUserInterfacePeer().getCognosExtensionPeer().loadAllCredentialFromPreference(this.getCognosUserInterfacePeer().getFeature().getSession());
		if(vCredential != null){
			for(int i = 0;i < vCredential.size(); i++)
				editBox.addItem(CredentialHelper.getUrl(vCredential.elementAt(i)));
		}
		// The default is appended after the saved credentials, so the order of vCredential differs
		// from the combo order. This does not matter because lookup is by URL. The default is kept
		// only when the saved list was non-null.
		if(crtDefaultCredential != null && CredentialHelper.getUrl(crtDefaultCredential).length() > 0 && vCredential != null)
			vCredential.add(crtDefaultCredential);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The flag is lowered only after every addItem, so the automatic selection of the first
		// added item does not load that credential.
		isAddItem = false;
	}
	
	@Override
	public Object getControlValue() {
		// An empty credential is reported as null, so an unset connection reads as no value.
		Structure value = CredentialHelper.createCredential(url, isAnonymousLogin, nameSpace, userName, password);
		if (CredentialHelper.isEmptyCredential(value))
			return null;
		return value;
	}

	@Override
	public void setControlValue(Object newValue) {
		// The flag stays up for the whole method because addItem and setSelectedIndex fire the
		// combo's action listener, which would otherwise call this method again.
		isAddItem = true;
		// The cast is unchecked, so newValue must be a Structure.
		Structure value = (Structure) newValue;
		this.url = CredentialHelper.getUrl(value);
		this.isAnonymousLogin = CredentialHelper.getAnonymousLogin(value);
		this.nameSpace = CredentialHelper.getNameSpace(value);
		this.userName = CredentialHelper.getUserName(value);
		this.password = CredentialHelper.getPassword(value);
		//检查Url是不是在ComboBox中
		boolean hascredential = false;
		// Example: with items "a" and "b", the url "b" selects index 1 and adds nothing, while "c"
		// is appended at index 2 and selected.
		for (int i = 0; i < editBox.getItemCount(); i++){
			String conn = (String) editBox.getItemAt(i);
			if (conn.equals(url)){
				editBox.setSelectedIndex(i);
				hascredential = true;
				break;
			}
		}
		if (!hascredential) {
			//没找到，强制加入
			editBox.addItem(url);
			editBox.setSelectedIndex(editBox.getItemCount() - 1);
		}
		//如果新的value不在性质集合中，则加入新性质进集合
		if(vCredential != null){
			// Duplicates are judged with isIdenticalCredentials rather than by URL. vCredential
			// can therefore hold several credentials that share a URL while the combo shows that
			// URL once.
			hascredential = false;
			for(int i = 0; i < vCredential.size(); i++)
				if(CredentialHelper.isIdenticalCredentials(value, vCredential.elementAt(i))){
					hascredential = true;
					break;
				}
			
			if(!hascredential)
				vCredential.add(value);
			
		}
		// The old value is read before the superclass call below can replace it.
		Structure oldCredential = (Structure) getOldControlValue();
		// An empty credential is turned into null, so what reaches the superclass matches what
		// getControlValue returns for the same fields.
		if(CredentialHelper.isEmptyCredential(value)) {
			value = null;
		}
		// The superclass is updated only on a real change, so reselecting the same credential
		// produces no update.
		if (!CredentialHelper.isIdenticalCredentials(value, oldCredential)) {
			super.setControlValue(value);
		}
		isAddItem = false;
	}

	@Override
	protected void initUIComponents() {
		//创建编辑框
		editBox = this.createComBox("connection");
		editBox.setEditable(false);//设置为不可直接编辑
		editBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(isAddItem)
					return;
				//将状态设置为当前选中的url的各种性质
				String conn = (String) editBox.getSelectedItem();
				//在vCredential找到对应的元素
				if(vCredential != null){
					// The loop does not stop at the first match, so every credential with the
					// selected URL is applied in turn and the last one in vCredential wins.
					for(int i = 0; i < vCredential.size(); i++){
						Structure s = vCredential.elementAt(i);
						String url = CredentialHelper.getUrl(s);
						if(url.equals(conn))
							setControlValue(s);
					}
				}
				
			}
		});
		//创建编辑按钮
		editButton = this.createButton("connection.edit");
		cognosConnectionPanel = new CognosConnectionPanel();
		//加入当按钮点击后的响应事项
		editButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The panel is shared across openings, so it is reset to the control's current
				// fields before it is shown.
				cognosConnectionPanel.setControlValue(url, isAnonymousLogin, nameSpace, userName, password);
				OptionDialog dialog = createOptionDialog(getMainPanel().getTopLevelAncestor(), cognosConnectionPanel, "connection.dialog");
				// The dialog is attached before the check runs, because quickCheckCredential only
				// toggles the OK button when a dialog is set. On the first opening, the document
				// events fired by setControlValue above find no dialog, so this explicit check is
				// what sets OK.
				cognosConnectionPanel.setOptionDialog(dialog);
				cognosConnectionPanel.quickCheckCredential();//每次重新打开对话框就要重新检查状态
				dialog.setHelpListener(ConnectionEditControl.this);
				dialog.setVisible(true);
				if (dialog.returnOK()) {
					url = cognosConnectionPanel.getURL();
					isAnonymousLogin = cognosConnectionPanel.anonymousLogin();
					// When anonymous login is chosen, only the URL and the flag are taken, and
					// namespace, user name and password keep their previous values.
					if (!isAnonymousLogin) {
						nameSpace = cognosConnectionPanel.getNameSpace();
						userName = cognosConnectionPanel.getUserName();
						password = cognosConnectionPanel.getPassword();
					} 
					// The round trip builds a credential from the updated fields. setControlValue
					// then adds its URL to the combo, records it and notifies the superclass.
					setControlValue(getControlValue());
				}
		
			}
		});
		
	}

	@Override
	protected void addUIComponents() {
		// The combo sits in column 0 with weight 1.0 and the button in column 1 with weight 0.0,
		// so extra width goes to the combo.
		getMainPanel().addComponent(editBox, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, UIUtilities.EMPTY_INSETS);
		getMainPanel().addComponent(editButton, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START, UIUtilities.EMPTY_INSETS);
	}
	
	/**
	 * Dialog content for editing one credential, built with the outer control's widget factories.
	 * Every radio click or text edit reruns quickCheckCredential, which enables or disables the
	 * dialog's OK button.
	 */
	public class CognosConnectionPanel extends DefaultControlPanel implements ActionListener,DocumentListener{
		
		private OptionDialog dialog;
		public void setOptionDialog(OptionDialog dialog){
			this.dialog = dialog;
		}
		public OptionDialog getOptionDialog(){
			return this.dialog;
		}
		
		JLabel urlLabel;
		JTextComponent urlTextField;
		
		JLabel loginModeLabel;
		/**
		 * The group makes the two login-mode radio buttons exclusive.
		 */
		ButtonGroup loginModeButtonGroup = new DialogButtonGroup();
		AbstractButton setCredentialButton;
		AbstractButton anonymouslyButton;
		
		JLabel nameSpaceLabel;
		JTextComponent nameSpaceTextField;
		JLabel userNameLabel;
		JTextComponent userNameTextField;
		JLabel passwordLabel;
		JTextComponent passwordField;
		AbstractButton saveDefaultCredentialButton;
		
		public CognosConnectionPanel() {
			super("");
			// initComponents must come first, because addComponents lays out the widgets it
			// creates.
			initComponents();
			addComponents();
		}		
		
		/**
		 * In anonymous mode the three credential fields are cleared, and each setText fires the
		 * document listeners. updateUIEnable then disables the fields to match the selected mode.
		 */
		public void setControlValue(String url, boolean anonymousLogin, String nameSpace, String userName, String password) {
			urlTextField.setText(url);
			if (anonymousLogin) {
				anonymouslyButton.setSelected(true);
				setCredentialButton.setSelected(false);
				nameSpaceTextField.setText("");
				userNameTextField.setText("");
				passwordField.setText("");
			} else {
				anonymouslyButton.setSelected(false);
				setCredentialButton.setSelected(true);
				nameSpaceTextField.setText(nameSpace);
				userNameTextField.setText(userName);
				passwordField.setText(password);
			}
			updateUIEnable();
		}

		public String getURL() {
			return urlTextField.getText();
		}

		public boolean anonymousLogin() {
			return anonymouslyButton.isSelected();
		}

		public String getNameSpace() {
			return nameSpaceTextField.getText();
		}

		public String getUserName() {
			return userNameTextField.getText();
		}

		public String getPassword() {
			return passwordField.getText();
		}
		
		protected void initComponents() {
			urlLabel = ConnectionEditControl.this.createLabel("connectiondialog.url");
			urlTextField = ConnectionEditControl.this.createTextField("connectiondialog.url");
			urlTextField.getDocument().addDocumentListener(this);
			urlLabel.setLabelFor(urlTextField);

			loginModeLabel = ConnectionEditControl.this.createLabel("connectiondialog.loginMode");

			setCredentialButton = ConnectionEditControl.this.createRadioButton("connectiondialog.setCredential");
			setCredentialButton.addActionListener(this);
			anonymouslyButton = ConnectionEditControl.this.createRadioButton("connectiondialog.anonymousely");
			anonymouslyButton.addActionListener(this);
			loginModeButtonGroup.add(setCredentialButton);
			loginModeButtonGroup.add(anonymouslyButton);

			nameSpaceLabel = ConnectionEditControl.this.createLabel("connectiondialog.nameSpace");
			nameSpaceTextField = ConnectionEditControl.this.createTextField("connectiondialog.nameSpace");
			nameSpaceTextField.getDocument().addDocumentListener(this);
			nameSpaceLabel.setLabelFor(nameSpaceTextField);
			userNameLabel = ConnectionEditControl.this.createLabel("connectiondialog.userName");
			userNameTextField = ConnectionEditControl.this.createTextField("connectiondialog.userName");
			userNameTextField.getDocument().addDocumentListener(this);
			userNameLabel.setLabelFor(userNameTextField);
			passwordLabel = ConnectionEditControl.this.createLabel("connectiondialog.password");
			passwordField = ConnectionEditControl.this.createPasswordField("connectiondialog.password");
			passwordField.getDocument().addDocumentListener(this);
			passwordLabel.setLabelFor(passwordField);
			
			saveDefaultCredentialButton = ConnectionEditControl.this.createButton("connectiondialog.defaultConnection");
			saveDefaultCredentialButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The credential is built from the panel's current, unconfirmed fields. It is
					// saved as the default at once, whatever button later closes the dialog.
					Structure credential = CredentialHelper.createCredential(getURL(), anonymousLogin(), getNameSpace(), getUserName(), getPassword());
					getCognosUserInterfacePeer().getCognosFeaturePeer().getCognosExtensionPeer().setDefaultCredential(credential);
					getCognosUserInterfacePeer().getCognosFeaturePeer().getCognosExtensionPeer().savePreference();
				}
			});
		}
		
		protected void addComponents() {
			// Labels go in column 0 of rows 0 to 5, fields span columns 1 and 2, and the two radio
			// buttons share row 1. The outer margins are 20 and the gaps between cells are 2.
			int leftMargin = 20;
			int rightMargin = 20;
			int topMargin = 20;
			int inset = 2;

			addComponent(urlLabel, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(topMargin,
					leftMargin, inset, inset));
			addComponent(urlTextField, 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(topMargin,
					inset, inset, rightMargin));

			addComponent(loginModeLabel, 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(inset,
					leftMargin, inset, inset));
			addComponent(setCredentialButton, 1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(inset,
					inset, inset, inset));
			addComponent(anonymouslyButton, 1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(inset,
					inset, inset, rightMargin));

			addComponent(nameSpaceLabel, 2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(inset,
					leftMargin, inset, inset));
			addComponent(nameSpaceTextField, 2, 1, 2, 1, 2.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(inset,
					inset, inset, rightMargin));
			addComponent(userNameLabel, 3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(inset,
					leftMargin, inset, inset));
			addComponent(userNameTextField, 3, 1, 2, 1, 2.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(inset,
					inset, inset, rightMargin));
			addComponent(passwordLabel, 4, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(inset,
					leftMargin, inset, inset));
			addComponent(passwordField, 4, 1, 2, 1, 2.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(inset, inset,
					inset, rightMargin));

			addComponent(saveDefaultCredentialButton, 5, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NONE, GridBagConstraints.CENTER, new Insets(inset,
					leftMargin, inset, inset));

			this.setPreferredSize(new Dimension(500, 300));
		}
		
		public void updateUIEnable() {
			// Namespace, user name and password are editable only when anonymous login is not
			// selected.
			boolean anonymousely = anonymouslyButton.isSelected();
			if (anonymousely) {
				nameSpaceTextField.setEnabled(false);
				userNameTextField.setEnabled(false);
				passwordField.setEnabled(false);
			} else {
				nameSpaceTextField.setEnabled(true);
				userNameTextField.setEnabled(true);
				passwordField.setEnabled(true);
			}
		}
		
		public void quickCheckCredential() {
			Structure credential = CredentialHelper.createCredential(getURL(), anonymousLogin(), getNameSpace(), getUserName(), getPassword());
			// Validity is decided by CredentialHelper. With no dialog attached, the result is
			// computed but not applied.
			boolean valid = CredentialHelper.quickCheckCredentail(credential);
			if(getOptionDialog() != null)
				getOptionDialog().setOkEnable(valid);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			updateUIEnable();
			quickCheckCredential();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			quickCheckCredential();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			quickCheckCredential();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			quickCheckCredential();
		}
	}
	
	@Override
	public void setValidateStatus(ValidateStatus validateStatus) {
		// The combo's text colour follows the validation status before the superclass applies its
		// own handling.
		editBox.setForeground(getTextFieldForeGroudColor(validateStatus));
		super.setValidateStatus(validateStatus);
	}

	@Override
	public void invokeHelp() {
		// The fixed help topic key for this control.
		getCognosUserInterfacePeer().doHelp("[nativeHelp]cognos_connection");
	}

	@Override
	public JComponent getLabeledComponent() {
		// The combo is the component the property's label is attached to.
		return editBox;
	}
}
