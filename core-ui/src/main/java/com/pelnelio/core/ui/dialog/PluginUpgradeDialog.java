/*
 * Reports the results of automatic plug-in configuration upgrades in a modal dialog. inform builds
 * the dialog for a non-empty result array, either at once or later on the display thread.
 * createDialogArea lays out an explanation, an icon, a read-only styled report and a red reminder
 * that the upgraded file still has to be saved. refreshText turns each result into a numbered,
 * colored entry and must run only after the report widget exists.
 */
package com.pelnelio.core.ui.dialog;

import com.pelnelio.core.ui.CoreUiImage;
import com.pelnelio.core.ui.StyledTextBuilder;
import com.pelnelio.core.util.upgrade.UpgradeResult;
import com.pelnelio.ss.platform.api.rcp.ui.ColorPool;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a message describing the upgrades done on a project
 * Upgraded project is not yet saved and needs to be saved by the user 
 * 
 *
 * 
 */
public class PluginUpgradeDialog extends Dialog
{
        private StyledText text;
        private final UpgradeResult[] results;

        /**
         * Null or empty results show nothing. With async set, the dialog is queued on the display
         * of the given shell, or on the default display when shell is null, so this can be called
         * from a non-UI thread; otherwise it opens at once in the caller's thread.
         */
        public static void inform(final Shell shell, final UpgradeResult results[], boolean async)
        {
            if ((results == null) || (results.length == 0))
            {
                return;
            }
            Runnable runDialog = () ->
            {
                // A null shell is replaced by the active shell when the dialog is actually built,
                // which in the async case happens later than the call.
                Shell s = shell;
                if (s == null)
                {
                    s = Display.getDefault().getActiveShell();
                }
                PluginUpgradeDialog ud = new PluginUpgradeDialog(s, results);
                ud.open();
            };
            if (async)
            {
                ((shell != null) ? shell.getDisplay() : Display.getDefault()).asyncExec(runDialog);
            }
            else
            {
                runDialog.run();
            }
            return;
        }
        private PluginUpgradeDialog(Shell parentShell, UpgradeResult[] results)
        {
                super(parentShell);
                this.results = results;
        }

        private void refreshText()
        {
                StyledTextBuilder stb = new StyledTextBuilder();
                // With three results the report opens with "Total number of rules executed: 3" in
                // bold blue, then entries "1.) Status: ..." to "3.) Status: ...", each heading in
                // bold in the color given by that status.
                stb.append("Total number of rules executed: " + results.length + "\n\n", ColorPool.BLUE.color(), SWT.BOLD);
                int n = 1;
                for (UpgradeResult r: results)
                {
                        Color c = ColorPool.color(r.status().rgb());
                        stb.append(n + ".) Status: " + r.status().description(), c, SWT.BOLD);
                        n++;
                        stb.append("\n");
                        stb.append("Description:\n", c);
                        // The message itself is appended without a style, so it uses the widget's
                        // default color.
                        stb.append(r.message());
                        stb.append("\n\n");
                }
                stb.applyTo(text);
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
         */
        protected void configureShell(Shell newShell) 
        {
                super.configureShell(newShell);
                newShell.setText("Auto upgrade notice");
                newShell.setImage(CoreUiImage.UPGRADE_SMALL.image());
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse .swt.widgets.Composite)
         */
        protected void createButtonsForButtonBar(Composite parent) 
        {
                createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets .Composite)
         */
        protected Control createDialogArea(Composite parent) 
        {
                Composite c = (Composite) super.createDialogArea(parent);
                GridLayout gl = (GridLayout) c.getLayout();
                // The layout set up by the base class is reused with two columns. The explanation
                // and the large icon share the first row, and the report and the warning span both
                // columns.
                gl.numColumns = 2;
                gl.makeColumnsEqualWidth = false;
                
                Label l = new Label(c, SWT.LEFT);
                l.setText("The plugin configurations were automatically updated to work with the new architecture.\n\n\n" +
                                "This is the report of changes:");
                l.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

                Label img = new Label(c, SWT.LEFT);
                img.setImage(CoreUiImage.UPGRADE_BIG.image());
                
                text = new StyledText(c, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY | SWT.NO_FOCUS);
                GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, gl.numColumns, 1);
                gd.widthHint = 500;
                gd.heightHint = 300;
                text.setLayoutData(gd);
                
                l = new Label(c, SWT.LEFT);
                l.setText("Upgraded file is not yet saved. If you don't want to upgrade this file, then please close it without saving.");
                l.setForeground(ColorPool.RED.color());
                l.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, gl.numColumns, 1));

                // Filled last because refreshText writes into the text field created above.
                refreshText();
                return c;
        }


}
