/*
 * Builds the grid by hand from nested LinearLayouts. showPage clears the cell area and rebuilds
 * every row of the current page from items, selectedIds and the colours, then updates the page
 * bar. Every data or selection change goes through showPage, while the setters for grid size,
 * colours and listeners only store values until the next showPage. A tap on a cell only reports to
 * the GridItemClickListener; a caller selects by calling setSelectedViewPosition, which redraws.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.airplug.R;
import com.galmevo.teapot.qianpa.GridItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Grid of GridItems shown a page of rows x columns at a time, with previous / next buttons when
 * there is more than one page. Selection is kept by item id, so it survives new data. Each cell
 * of the shown page carries its item position as an Integer tag.
 */
public class CustomGridView extends LinearLayout {

    /**
     * Called with the tapped item and its position in the whole array, not within the page.
     */
    public interface GridItemClickListener {
        void onGridItemClickListener(CustomGridView gridView, GridItem gridItem, int position);
    }

    /**
     * Called after a page change has been drawn, with the new 0-based page.
     */
    public interface PageItemChangeListener {
        void onPageChangeListener(int page);
    }

    private GridItem[] items = new GridItem[0];
    private int rows = 3;
    private int columns = 3;
    /**
     * The 0-based index of the shown page, which showPage keeps below pageCount.
     */
    private int page = 0;
    private boolean singleChoose = true;
    /**
     * The ids of the selected items; after each setSelectedViewPosition in single-choice mode it
     * holds at most one id.
     */
    private Set<Integer> selectedIds = new HashSet<Integer>();
    private int normalColor = Color.LTGRAY;
    private int selectedColor = Color.GRAY;
    private int selectedStrokeColor = Color.TRANSPARENT;
    private GridItemClickListener itemClickListener;
    private PageItemChangeListener pageChangeListener;

    private LinearLayout cells;
    private LinearLayout pageBar;
    private TextView pageText;
    private Button prevBtn;
    private Button nextBtn;

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cells = new LinearLayout(context);
        cells.setOrientation(VERTICAL);
        addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        pageBar = new LinearLayout(context);
        pageBar.setGravity(Gravity.CENTER);
        prevBtn = new Button(context);
        prevBtn.setText(R.string.view_grid_prev);
        pageText = new TextView(context);
        pageText.setPadding(20, 0, 20, 0);
        nextBtn = new Button(context);
        nextBtn.setText(R.string.view_grid_next);
        pageBar.addView(prevBtn);
        pageBar.addView(pageText);
        pageBar.addView(nextBtn);
        addView(pageBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prevBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(page - 1);
            }
        });
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePage(page + 1);
            }
        });
    }

    /**
     * The new size takes effect only at the next showPage, for example through
     * initializeDataSetFinish.
     */
    public void setGridNum(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public void setSingleChoose(boolean single) {
        singleChoose = single;
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void setSelectedStrokeColor(int color) {
        selectedStrokeColor = color;
    }

    public void setGridItemClickListener(GridItemClickListener l) {
        itemClickListener = l;
    }

    public void setPageChangeListener(PageItemChangeListener l) {
        pageChangeListener = l;
    }

    /**
     * Holds the array without redrawing; initializeDataSetFinish or notifySetDataChanged shows it.
     */
    public void setArrayResource(GridItem[] items) {
        this.items = items;
    }

    /** Shows the current page once everything is set. */
    public void initializeDataSetFinish() {
        showPage();
    }

    public void notifySetDataChanged(GridItem[] items) {
        setArrayResource(items);
        showPage();
    }

    /** Position of the item with the same id, or -1. */
    public int getPostionByGridItem(GridItem item) {
        for (int i = 0; i < items.length; i++) {
            // Ids are compared, so an equal item from a new array is still found; with duplicate
            // ids the first one wins.
            if (items[i].id == item.id) {
                return i;
            }
        }
        return -1;
    }

    public boolean isPositionItemSelected(int position) {
        // position must lie within items, or the array access throws.
        return selectedIds.contains(items[position].id);
    }

    public void setSelectedViewPosition(int position) {
        // Single choice drops the old selection first, so position -1 there just clears it; in
        // multi-choice mode -1 changes nothing but causes a redraw.
        if (singleChoose) {
            selectedIds.clear();
        }
        if (position >= 0) {
            selectedIds.add(items[position].id);
        }
        showPage();
    }

    /** Selects the item with the same id as item, drawn in color. */
    public void setSelectedViewPosition(GridItem item, int color) {
        // The colour is stored for all selected cells, not only for this one.
        selectedColor = color;
        setSelectedViewPosition(getPostionByGridItem(item));
    }

    public void clearSelectedView() {
        selectedIds.clear();
        showPage();
    }

    private int pageCount() {
        int perPage = rows * columns;
        // Ceiling division with at least one page: 10 items in a 3 x 3 grid give (10 + 8) / 9 = 2
        // pages, and 0 items still give 1.
        return Math.max(1, (items.length + perPage - 1) / perPage);
    }

    private void changePage(int newPage) {
        // Out-of-range pages are ignored, so the buttons need no bounds check of their own.
        if (newPage < 0 || newPage >= pageCount()) {
            return;
        }
        page = newPage;
        showPage();
        if (pageChangeListener != null) {
            pageChangeListener.onPageChangeListener(page);
        }
    }

    private void showPage() {
        int count = pageCount();
        // New data may have fewer pages, so the page is pulled back to the last one.
        if (page >= count) {
            page = count - 1;
        }
        cells.removeAllViews();
        for (int r = 0; r < rows; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < columns; c++) {
                // This is the position in the whole array: page 1, row 0, column 0 of a 3 x 3 grid
                // is 9.
                int position = page * rows * columns + r * columns + c;
                // Blank views fill a short last page so that the equal weights keep every column
                // the same width.
                View cell = position < items.length ? buildCell(position) : new View(getContext());
                LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                lp.setMargins(4, 4, 4, 4);
                row.addView(cell, lp);
            }
            cells.addView(row);
        }
        // With one page the bar is gone; otherwise it shows, for example, "2/3" and disables the
        // button that would leave the range.
        pageBar.setVisibility(count > 1 ? VISIBLE : GONE);
        pageText.setText((page + 1) + "/" + count);
        prevBtn.setEnabled(page > 0);
        nextBtn.setEnabled(page < count - 1);
    }

    private View buildCell(final int position) {
        final GridItem item = items[position];
        boolean selected = selectedIds.contains(item.id);
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 8, 8, 8);
        cell.setTag(position);

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(8);
        bg.setColor(selected ? selectedColor : normalColor);
        if (selected) {
            // Only selected cells get a stroke; unselected cells have none.
            bg.setStroke(3, selectedStrokeColor);
        }
        cell.setBackground(bg);

        // The icon is 40 dp square, which is 120 px at density 3.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        ImageView img = new ImageView(getContext());
        // An img_res of 0 leaves the icon empty.
        if (item.img_res != 0) {
            img.setImageResource(item.img_res);
        }
        cell.addView(img, new LayoutParams(size, size));
        TextView label = new TextView(getContext());
        label.setText(item.img_name);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        cell.addView(label);

        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onGridItemClickListener(CustomGridView.this, item, position);
                }
            }
        });
        return cell;
    }
}
