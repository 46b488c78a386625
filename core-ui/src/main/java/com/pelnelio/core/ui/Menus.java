/*
 * Static helpers that add separators and push items to an SWT menu. Each created item becomes a
 * child of the given menu, and the helpers attach a title, an image and a selection listener when
 * those are supplied.
 */
package com.pelnelio.core.ui;

import com.pelnelio.ss.platform.api.rcp.ui.IImageContainer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class Menus
{
        public static void addSeparator(Menu menu)
        {
                new MenuItem(menu, SWT.SEPARATOR);
        }

        /**
         * The Runnable is called on every selection of the item; the item itself is not returned,
         * so it cannot be changed afterwards.
         */
        public static void addPushItem(Menu menu, String title, final Runnable run)
        {
                MenuItem item = new MenuItem(menu, SWT.PUSH);
                item.setText(title);
                item.addSelectionListener(new SelectionAdapter()
                {
                        public void widgetSelected(SelectionEvent e)
                    {
                                run.run();
                    }
                });
        }
        public static MenuItem createPushItem(Menu menu, String title, IImageContainer img, SelectionListener listener)
        {
                return createMenuItem(menu, SWT.PUSH, title, img, listener);
        }

        /**
         * A null title, image or listener is simply skipped, so an item can be made with only a
         * style, for example a check item with no image.
         */
        public static MenuItem createMenuItem(Menu menu, int style, String title, IImageContainer img, SelectionListener listener)
        {
                MenuItem item = new MenuItem(menu, style);
                if (title != null)
                {
                        item.setText(title);
                }
                if (img != null)
                {
                        item.setImage(img.image());
                }
                if (listener != null)
                {
                        item.addSelectionListener(listener);
                }
                return item;
        }
}
