/*
 * Shows text in a resizable dialog, with a hidden search field and a button that saves the shown
 * text to a file. The text is given directly, read from a file or read from a URL. Each static
 * open builds the dialog with exactly one source and opens it, and createDialogArea loads the
 * text, preferring content, then file, then URL. Key and modify events from both text fields drive
 * searching: Ctrl+S opens the search field or, when it already holds text, moves to the next
 * match, Ctrl+G hides it, and every edit of the term searches again.
 */
package com.pelnelio.core.ui.dialog;

import com.pelnelio.core.util.IOUtilities;
import com.pelnelio.ss.platform.api.rcp.ui.FileSelector;
import com.pelnelio.ss.platform.api.rcp.ui.FontPool;
import com.pelnelio.ss.platform.api.rcp.ui.GUIUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that can display a text stream or file.
 * A button offers to save the displayed text to a file.
 *
 */
public class ShowTextFileDialog extends Dialog implements KeyListener, ModifyListener
{
        private final URL url;
        private final File file;
        private final String content;
        private final String title;
        /**
         * When true, the text is shown unwrapped with horizontal scrolling and a fixed-width font,
         * so code keeps its columns.
         */
        private final boolean isCode;
        private Text searchText;
        private Text mainText;
        
        public static final void open(Shell shell, String content, String title, boolean isCode)
        {
                ShowTextFileDialog dialog = new ShowTextFileDialog(shell, null, null, content, title, isCode);
                dialog.open();
        }
        
        public static final void open(Shell shell, URL url, String title, boolean isCode)
        {
                ShowTextFileDialog dialog = new ShowTextFileDialog(shell, url, null, null, title, isCode);
                dialog.open();
        }

        public static final void open(Shell shell, File file, String title, boolean isCode)
        {
                ShowTextFileDialog dialog = new ShowTextFileDialog(shell, null, file, null, title, isCode);
                dialog.open();
        }

        private ShowTextFileDialog(Shell parentShell, URL url, File file, String content, String title, boolean isCode)
        {
                super(parentShell);
                this.url = url;
                this.file = file;
                this.content = content;
                this.title = title;
                this.isCode = isCode;
                // Set here, before the shell exists, so the style applies when the base class
                // creates the shell.
                setShellStyle(getShellStyle() | SWT.RESIZE);
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
         */
        protected void configureShell(Shell newShell) 
        {
                super.configureShell(newShell);
                newShell.setText(title);
        }

        /*
         * (non-Javadoc)
         * 
         * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets .Composite)
         */
        protected Control createDialogArea(Composite parent) 
        {
                Composite c = (Composite) super.createDialogArea(parent);
                
                int style;
                if (isCode)
                {
                        style = SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY;
                }
                else
                {
                        style = SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY;
                }
                mainText = new Text(c, style);
                if (isCode)
                {
                        mainText.setFont(FontPool.fixedFont(parent.getDisplay().getSystemFont()));
                }
                StringBuilder sb = new StringBuilder(); 
                if (content != null)
                {
                        sb.append(content);
                }
                else
                {
                        InputStream is = null;
                        try
                        {
                                if (file != null)
                                {
                                        is = new FileInputStream(file);
                                }
                                else
                                {
                                        is = url.openStream();
                                }
                                // Reads the whole stream and decodes it as UTF-8. Any failure
                                // while opening or reading, including a null URL when no other
                                // source was given, replaces the text with a short error message
                                // instead of partial content.
                                sb.append(new String(is.readAllBytes(), StandardCharsets.UTF_8));
                        }
                        catch (Exception e)
                        {
                                sb = new StringBuilder("Error: could not open file.");
                        }
                        finally
                        {
                                // The stream is closed whether or not reading worked, and a
                                // failure to close is ignored.
                                if (is != null)
                                {
                                        try
                            {
                                        is.close();
                            }
                        catch (Exception e)
                            {
                            }
                                }
                        }
                }
                mainText.setText(sb.toString());
                // The size hints ask for about 600 by 400 pixels at first, and the fill flags let
                // the text grow when the resizable dialog does.
                GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
                gd.heightHint = 400;
                gd.widthHint = 600;
                mainText.setLayoutData(gd);
                
                // The search field starts hidden and becomes visible only through Ctrl+S in
                // keyPressed.
                searchText = new Text(c, SWT.BORDER | SWT.SINGLE);
                searchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
                searchText.setVisible(false);
                searchText.addModifyListener(this);
                searchText.addKeyListener(this);
                // Listening on the main text too lets the shortcuts work while the main text has
                // focus, not only in the search field.
                mainText.addKeyListener(this);

                return c;
        }
        
        /**
         * Focus follows the field's visibility, so after hiding the field, typing goes back to the
         * main text.
         */
        private void searchVisible(boolean visible)
        {
                searchText.setVisible(visible);
                if (visible)
                {
                        searchText.setFocus();
                }
                else
                {
                        mainText.setFocus();
                }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
         */
        protected void createButtonsForButtonBar(Composite parent)
        {
                // DETAILS_ID is reused for the save button; buttonPressed maps it to saveAs, so
                // the dialog stays open.
                createButton(parent, IDialogConstants.DETAILS_ID, "Save to file...", false);
                createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        }

        private void search(String term, boolean again)
        {
                String txt = mainText.getText();
                int startIndex;
                if (again)
                {
                        // A repeated search starts one character past the caret, so the current
                        // match is not found again.
                        startIndex = mainText.getCaretPosition() + 1;
                }
                else
                {
                        // A new or changed term starts at the beginning of the current selection,
                        // so typing more letters refines the match in place. With "ab" selected
                        // from 10 to 12 and the caret at 12, the search for "abc" starts again at
                        // 10.
                        startIndex = mainText.getCaretPosition() - mainText.getSelectionCount();
                }
                // The search is case-sensitive and does not wrap around; once no later match
                // exists, the search field is marked as an error.
                int index = txt.indexOf(term, startIndex);
                if (index == -1)
                {
                        GUIUtilities.markError(searchText);
                }
                else
                {
                        GUIUtilities.clearError(searchText);
                        mainText.setSelection(index, index + term.length());
                        mainText.showSelection();
                }
        }
        /* (non-Javadoc)
         * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
         */
        @Override
        public void modifyText(ModifyEvent e)
        {
                // Called on each edit of the term, including deleting it all; an empty term then
                // matches at the selection start and leaves nothing selected.
                search(searchText.getText(), false);
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
         */
        @Override
        public void keyPressed(KeyEvent e)
        {
                if ((e.stateMask & SWT.CTRL) != 0)
                {
                        // Only Ctrl combinations are handled; other keys pass through to the
                        // widgets unchanged.
                        if (e.keyCode == 'g')
                        {
                                searchVisible(false);
                        }
                        else if (e.keyCode == 's')
                        {
                                if (searchText.isVisible())
                                {
                                        // An empty term is not searched for, since indexOf of an
                                        // empty string would match at the start offset.
                                        if (searchText.getText().length() > 0)
                                        {
                                                search(searchText.getText(), true);
                                        }
                                }
                                else
                                {
                                        searchVisible(true);
                                }
                        }
                }
        }

        /* (non-Javadoc)
         * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
         */
        @Override
        public void keyReleased(KeyEvent e) { }

        private void saveAs()
        {
                // A null file from the selector ends the save without writing anything.
                File f = FileSelector.saveFileDialog(getShell(), true, null, "Export file", null);
            if (f == null)
            {
                return;
            }
            try
                {
                // The text is taken from the widget, so what is saved is either the loaded text or
                // the error message shown in its place.
                IOUtilities.write(f, mainText.getText());
                }
            catch (Exception e)
                {
                        // A write failure is reported in an error dialog and leaves this dialog
                        // open.
                        GUIUtilities.showErrorDialog(getShell(), "Could not write to file", e);
                }
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see
         * org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
         */
        protected void buttonPressed(int buttonId)
        {
                if (buttonId == IDialogConstants.DETAILS_ID)
                {
                        saveAs();
                }
                else
                {
                        super.buttonPressed(buttonId);
                }
        }


        
}
