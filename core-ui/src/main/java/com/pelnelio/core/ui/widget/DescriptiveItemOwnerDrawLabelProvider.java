/*
 * Measures and paints viewer rows by hand: the image at the top left, then the title lines in bold
 * and the description lines below them, both wrapped to the width left beside the image. measure
 * asks getBounds for the row height, which adds up the same per-line heights that paint later
 * steps through, so the two must stay in step. Subclasses supply the title, description and image
 * for each element. The viewer's enabled state, width and current selection decide the colours.
 */
package com.pelnelio.core.ui.widget;

import com.pelnelio.ss.platform.api.rcp.ui.FontPool;
import com.pelnelio.ss.platform.api.rcp.ui.FontUtils;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

/**
 * Owner-draws each element as an image followed by a bold title and a
 * wrapped description.
 */
public abstract class DescriptiveItemOwnerDrawLabelProvider extends OwnerDrawLabelProvider {

	/**
	 * Pixel gap used around the image, between lines and as the text inset.
	 */
	private static final int MARGIN = 5;
	private StructuredViewer viewer;
	private Font titleFont;
	private Font descriptionFont;
	/**
	 * Lower bound on the row width used for text wrapping.
	 */
	private int minimumWidth;
	
  /**
   * @param viewer The <code>Viewer</code> associated with this label provider.
   */
  public DescriptiveItemOwnerDrawLabelProvider(StructuredViewer viewer, int minimumWidth) {
      this.viewer = viewer;
      this.minimumWidth = minimumWidth;
      titleFont = FontPool.boldFont(JFaceResources.getDialogFont());
      descriptionFont = JFaceResources.getDefaultFont();	
  }
  
  /**
   * Provides a title string for element item in the table.  
   */
  public abstract String getTitle(Object element);

    /**
     * Provides a description string for element item in the table.  
     */
    public abstract String getDescription(Object element);
      
  /**
   * Callback to obtain the icon associated with the element item <code>item</code> to be displayed. 
   */
  public abstract Image getImage(Object element);

  /**
   * Sets the size of the cell for the given element.
   */
  protected void measure(Event event, Object element) {
      // A null element leaves the event's default size unchanged.
      if (element != null) {
          event.setBounds(getBounds(event, element));
      }
  }

    public Rectangle getBounds(Event event, Object element) {
        int width = getTextAreaWidth(event.width, element);
        String title = getTitle(element);
        int numTitleLines = FontUtils.splitTextIntoLines(event.gc.getDevice(), titleFont, title, width).length;
        int titleRowHeight = FontUtils.getRowHeight(event.gc.getDevice(), titleFont) + MARGIN;
        String description = getDescription(element);
        int numDescriptionLines = FontUtils.splitTextIntoLines(event.gc.getDevice(), descriptionFont, description, width).length;
        int descriptionRowHeight = FontUtils.getRowHeight(event.gc.getDevice(), descriptionFont) + MARGIN;
        Image image = getImage(element);
        Rectangle imageBounds = image.getBounds();
        // Example: a 15-pixel title font gives a 20-pixel row and a 13-pixel description font an
        // 18-pixel row; one title line, two description lines and 10 of margin make 10 + 20 + 36 =
        // 66, which beats a 32-pixel-high image.
        int height = Math.max(imageBounds.height, 2 * MARGIN + titleRowHeight * numTitleLines + descriptionRowHeight * numDescriptionLines);
        return new Rectangle(event.x, event.y, width, height);
    }

  @Override
  public void paint(Event event, Object element) {  
      boolean enabled = viewer.getControl().isEnabled();
      // When the control is disabled, the widget background is painted across the control's full
      // width, not just the cell.
      if (!enabled) {
          event.gc.setBackground( event.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND) );
          Rectangle bounds = event.getBounds();
          bounds.width = viewer.getControl().getSize().x;
          event.gc.fillRectangle(bounds);
      }

      Image image = getImage(element);
      event.gc.drawImage(image, event.x + MARGIN, event.y + MARGIN);

      Rectangle imgBounds = image.getBounds();
      int width = getTextAreaWidth(event.width, element);
      // The title starts one margin below the row top, and the description begins where the
      // title's last line left off.
      int curY = drawLinesForText(getTitle(element), event.y + MARGIN, titleFont, event, imgBounds, width);
      drawLinesForText(getDescription(element), curY, descriptionFont, event, imgBounds, width);
  }

    /**
     * Draws the text wrapped to the given width and returns the y position below the last line.
     */
    private int drawLinesForText(String text, int curY, Font font, Event event, Rectangle imgBounds, int width) {
        int lineHeight = FontUtils.getRowHeight(event.gc.getDevice(), font);
        for (String line : FontUtils.splitTextIntoLines(event.gc.getDevice(), font, text, width)) {
          drawText(event, line, event.x + 2 * MARGIN + imgBounds.width, curY, font);
          // Same per-line step as the row heights in getBounds, so the drawn text fills the
          // measured height.
          curY += MARGIN + lineHeight;
        }
        return curY;
    }

    private int getTextAreaWidth(int rowWidth, Object element) {
        Image image = getImage(element);
        Rectangle imgBounds = image.getBounds();
        // Takes off five margins and the image width; for example, a row width of 400 and a
        // 32-pixel image leave 400 - 25 - 32 = 343.
        int width = getRowWidth(rowWidth) - MARGIN * 5 - imgBounds.width;
        // Fallback when the image is wider than the row, so wrapping never gets a width of zero or
        // less.
        if (width <= 0)
            width = 300;
        return width;
    }
  
  private int getRowWidth(int width) {
      // Widths below the minimum are replaced by the control's width, and the result is never
      // below the minimum: with a minimum of 200, a width of 100 and a 150-pixel control give 200.
      if (width < minimumWidth)
          width = viewer.getControl().getSize().x;
      return Math.max(width, minimumWidth);
  }
  
  private void drawText(Event event, String text, int x, int y, Font font) {
      Object element = event.item.getData();
      // The row counts as selected when its data equals the viewer's first selected element.
      boolean isSelected = element.equals(((IStructuredSelection)viewer.getSelection()).getFirstElement());
      event.gc.setFont(font);
      boolean enabled = viewer.getControl().isEnabled();
      // A disabled control uses the widget background whatever the selection, while the foreground
      // still follows the selection.
      Color background = enabled ? event.display.getSystemColor(isSelected ? SWT.COLOR_LIST_SELECTION : SWT.COLOR_LIST_BACKGROUND) : 
        event.display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
      event.gc.setBackground(background);
      event.gc.setForeground(event.display.getSystemColor(isSelected ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND));
      event.gc.drawText(text, x, y);
  }
  
}
