// Example host launcher doing the host's part for trying the nodes (not the real host; see README).
package com.obvezo.host;

import com.obvezo.cognosdata.CognosExtensionPeer;
import com.obvezo.cognosdata.peer.CognosExporterFeaturePeer;
import com.obvezo.cognosdata.peer.CognosFeaturePeer;
import com.obvezo.cognosdata.peer.CognosImportFeaturePeer;
import com.obvezo.cognosdata.ui.common.DefaultManagedUIElement;
import com.obvezo.cognosdata.ui.control.ConnectionEditControl;
import com.obvezo.cognosdata.ui.control.DataSourceEditControl;
import com.obvezo.cognosdata.ui.control.FieldsTable;
import com.obvezo.cognosdata.ui.control.PackageContentTree;
import com.obvezo.cognosdata.ui.control.PackageParametersControl;
import com.obvezo.cognosdata.ui.control.PackagePathEditControl;
import com.obvezo.cognosdata.ui.control.ReportDirectoryEditControl;
import com.obvezo.cognosdata.ui.control.ReportNameEditBox;
import com.obvezo.cognosdata.ui.control.ReportParametersControl;
import com.obvezo.cognosdata.ui.control.ReportsContentTree;
import com.obvezo.cognosdata.ui.control.SelectedFieldsList;
import com.obvezo.cognosdata.ui.control.SelectedFiltersList;
import com.obvezo.cognosdata.ui.peer.CognosExportUserInterfacePeer;
import com.obvezo.cognosdata.ui.peer.CognosImportUserInterfacePeer;
import com.obvezo.contentstore.ContentStoreInteractor;
import com.obvezo.core.FrameworkApplicationSupportImpl;
import com.obvezo.core.extension.feature.FeatureDescriptor;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.extension.manager.ExtensionManager;
import com.obvezo.core.extension.manager.ModuleDescriptor;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.framework.common.application.Application;
import com.obvezo.framework.common.core.Session;
import com.obvezo.framework.ui.common.UISession;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.ui.swing.FrameworkSwingSupportImpl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class HostLauncher {
    private static final String BUNDLE = "com.obvezo.cognosdata.resources.messages";

    /** The host objects of a node ("import" or "export") up to its feature, as a script gets them. */
    public static FeatureImpl createFeature(String node) {
        if (System.getProperty(ContentStoreInteractor.STORE_PROPERTY) == null) {
            System.setProperty(ContentStoreInteractor.STORE_PROPERTY, "stubs/content-store.xml");
        }
        boolean importNode = node.equals("import");
        ExtensionManager manager = new ExtensionManager();
        manager.addModuleDescriptor(new ModuleDescriptor(ContentStoreInteractor.MODULE_ID, BUNDLE));
        Application application = new Application("modeler", new FrameworkApplicationSupportImpl(manager));
        Session session = new Session(application);
        ExtensionDescriptor extension = new ExtensionDescriptor("com.obvezo.cognosdata", new CognosExtensionPeer(application), BUNDLE);
        CognosFeaturePeer peer = importNode ? new CognosImportFeaturePeer() : new CognosExporterFeaturePeer();
        FeatureImpl feature = new FeatureImpl(new FeatureDescriptor(extension), peer, session);
        peer.initExtensionObject(feature, new DefaultProperties(), null);
        return feature;
    }

    public static ExtensionObjectSwingUI create(String node) {
        boolean importNode = node.equals("import");
        FeatureImpl feature = createFeature(node);

        SwingResourceProvider provider = new SwingResourceProvider(BUNDLE);
        ExtensionObjectSwingUI ui = new ExtensionObjectSwingUI(feature, provider);
        Map<String, PropertyControl> controls = new LinkedHashMap<String, PropertyControl>();
        if (importNode) {
            controls.put("cognosImporter.connection", new ConnectionEditControl());
            controls.put("cognosImporter.packagePath", new PackagePathEditControl());
            controls.put("cognosImporter.fields", new SelectedFieldsList());
            controls.put("cognosImporter.filters", new SelectedFiltersList());
            controls.put("cognosImporter.packageParameters", new PackageParametersControl());
            controls.put("cognosImporter.newfields", new FieldsTable());
            controls.put("cognosImporter.reportDirectory", new ReportDirectoryEditControl());
            controls.put("cognosImporter.reportName", new ReportNameEditBox());
            controls.put("cognosImporter.reportParameters", new ReportParametersControl());
        } else {
            controls.put("cognosExporter.connection", new ConnectionEditControl());
            controls.put("cognosExporter.dataSource", new DataSourceEditControl());
        }
        for (Map.Entry<String, PropertyControl> entry : controls.entrySet()) {
            entry.getValue().initControl(entry.getKey(), new DefaultProperties(), new PropertyControlContext(ui));
            ui.addPropertyControl(entry.getKey(), entry.getValue());
        }
        if (importNode) {
            ui.addManagedUIElement("packageContentTree", new PackageContentTree(provider));
            ui.addManagedUIElement("reportsContentTree", new ReportsContentTree(provider));
        }
        ExtensionObjectSwingUIPeer uiPeer = importNode ? new CognosImportUserInterfacePeer() : new CognosExportUserInterfacePeer();
        ui.setExtensionObjectSwingUIPeer(uiPeer);
        uiPeer.initSwingUI(ui, new DefaultProperties(), new ExtensionObjectSwingUIContext(new UISession(new FrameworkSwingSupportImpl())));
        for (String name : ui.getPropertyNames()) {
            ui.getPropertyControl(name).setControlValue(feature.getProperty(name));
        }
        return ui;
    }

    public static JDialog show(final ExtensionObjectSwingUI ui) {
        final JDialog dialog = new JDialog();
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JPanel grid = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.fill = GridBagConstraints.BOTH;
        int row = 0;
        for (String name : ui.getPropertyNames()) {
            c.gridy = row++;
            c.gridx = 0;
            c.weightx = 0;
            grid.add(new JLabel(ui.getSwingResourceProvider().getLabel(name)), c);
            c.gridx = 1;
            c.weightx = 1;
            grid.add(ui.getPropertyControl(name).getUIComponent(), c);
            // The content trees sit beside the controls they feed.
            String tree = name.equals("cognosImporter.fields") ? "packageContentTree" : name.equals("cognosImporter.reportDirectory") ? "reportsContentTree" : null;
            if (tree != null) {
                c.gridx = 2;
                c.gridheight = tree.equals("packageContentTree") ? 4 : 3;
                grid.add(((DefaultManagedUIElement) ui.getManagedUIElement(tree)).getMainPanel(), c);
                c.gridheight = 1;
            }
        }
        ui.getJTabbedPane().addTab("Data", new JScrollPane(grid));

        JPanel buttons = new JPanel();
        for (final String action : new String[] { "Refresh", "Preview", "Help" }) {
            JButton button = new JButton(action);
            button.addActionListener(e -> ui.getExtensionObjectSwingUIPeer().handleAction(action.toLowerCase(), null, null));
            buttons.add(button);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            FeatureImpl feature = (FeatureImpl) ui.getExtensionObject();
            for (String name : ui.getPropertyNames()) {
                feature.setProperty(name, ui.getPropertyControl(name).getControlValue());
                System.out.println(name + " = " + feature.getProperty(name));
            }
            dialog.dispose();
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> dialog.dispose());
        buttons.add(ok);
        buttons.add(cancel);

        dialog.getContentPane().add(ui.getJTabbedPane(), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        // The grid scrolls in its tab when the screen is smaller than the whole dialog.
        dialog.setSize(dialog.getWidth() + 20, Math.min(dialog.getHeight(), 720));
        dialog.setVisible(true);
        return dialog;
    }

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(() -> {
            JDialog dialog = show(create(args[0]));
            dialog.setTitle(args[0].equals("import") ? "BI Content Import" : "BI Content Export");
            // A help window shown meanwhile would keep the program running.
            dialog.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    System.exit(0);
                }
            });
        });
    }
}
