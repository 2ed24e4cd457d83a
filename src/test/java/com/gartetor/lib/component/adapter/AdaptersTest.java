/*
 * Renders rows from each list adapter through getView against a plain ListView parent, then checks
 * texts, visibility, backgrounds, selection marks and tap callbacks. Several cases pass a row back
 * as convertView for another position, to show that a recycled row is reset and does not keep
 * state from its earlier position. The cell-based adapters are subclassed inline, and their
 * callbacks append to events, whose full order is checked once at the end of
 * cellAdaptersReportTaps.
 */
package com.gartetor.lib.component.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.TestSupport;
import com.gartetor.lib.R;
import com.gartetor.lib.model.IndexPath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 16: the list adapters show their rows and keep the behaviour they promise. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private Activity activity;
	private ListView parent;
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		activity = TestSupport.appActivity();
		parent = new ListView(activity);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The visible text cells of a grouped row, in order. */
	private List<TextView> cells(View row) {
		// Hidden children are skipped, so cells left over from a recycled row that had more
		// columns are not counted.
		ViewGroup group = (ViewGroup) row.findViewById(R.id.view);
		List<TextView> cells = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof TextView && group.getChildAt(i).getVisibility() == View.VISIBLE)
				cells.add((TextView) group.getChildAt(i));
		return cells;
	}

	@Test
	public void textRowAdapters() {
		// Every row starts checked, so getSelectAll begins with all three positions. setUnChecked
		// on position 1 unticks its box and drops 1 from that set.
		CheckListAdapter check = new CheckListAdapter(activity, Arrays.asList("a.flv", "b.flv", "c.flv"));
		View row1 = check.getView(1, null, parent);
		assertEquals("b.flv", text(row1, R.id.name));
		assertTrue(((CheckBox) row1.findViewById(R.id.select)).isChecked());
		assertEquals(3, check.getSelectAll().size());
		check.setUnChecked(1, row1);
		assertFalse(check.getCheckBoxState(1, row1));
		assertFalse(check.getSelectAll().contains(1));
		assertEquals(2, check.getSelectAll().size());

		// built without a context, it inflates with the list's
		LableAndDataListAdapter pairs = new LableAndDataListAdapter();
		pairs.setDataList(Arrays.asList("版本"), Arrays.asList("1.0"));
		View pair = pairs.getView(0, null, parent);
		assertEquals("版本", text(pair, R.id.labelText));
		assertEquals("1.0", text(pair, R.id.dataText));

		// A one-element array fills item1 and hides item2. Reusing that row for a two-element
		// array must make item2 visible again.
		TwoTextViewAdapter two = new TwoTextViewAdapter(activity,
				Arrays.asList(new String[] { "只有一行" }, new String[] { "上", "下" }));
		View row = two.getView(0, null, parent);
		assertEquals("只有一行", text(row, R.id.item1));
		assertEquals(View.GONE, row.findViewById(R.id.item2).getVisibility());
		row = two.getView(1, row, parent);
		assertEquals("下", text(row, R.id.item2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.item2).getVisibility());

		DialogListAdapter dialog = new DialogListAdapter(activity, Arrays.asList("播放", "删除"));
		// With two items and the title shown by default, the first row gets the plain selector and
		// the last row the bottom one. A single item with no title gets the single-row selector.
		assertEquals(R.drawable.ui_diaog_list_listselector, background(dialog, 0));
		assertEquals(R.drawable.ui_diaog_list_listselector_bottom, background(dialog, 1));
		assertEquals("删除", text(dialog.getView(1, null, parent), R.id.item));
		DialogListAdapter single = new DialogListAdapter(activity, Arrays.asList("退出应用"));
		single.setShowTitle(false);
		assertEquals(R.drawable.ui_diaog_list_listselector_single, background(single, 0));
	}

	/**
	 * The shadow of the drawable exposes the resource id it was created from, which the plain
	 * Drawable API does not.
	 */
	private int background(BaseAdapter adapter, int position) {
		return shadowOf(adapter.getView(position, null, parent).getBackground()).getCreatedFromResId();
	}

	@Test
	public void currentIndexIsMarked() {
		// Only the row at the current index shows left_image_pressed and uses text colour #993399.
		// Passing that row back as convertView for position 0 hides the image again.
		DetailedListAdapter detailed = new DetailedListAdapter(activity, Arrays.asList("一", "二"));
		detailed.setCurrentIndex(1);
		View marked = detailed.getView(1, null, parent);
		assertEquals("二", text(marked, R.id.textView));
		assertEquals(View.VISIBLE, marked.findViewById(R.id.left_image_pressed).getVisibility());
		assertEquals(Color.parseColor("#993399"), ((TextView) marked.findViewById(R.id.textView)).getCurrentTextColor());
		View plain = detailed.getView(0, marked, parent);
		assertEquals(View.GONE, plain.findViewById(R.id.left_image_pressed).getVisibility());

		// HightLightListAdapter marks the current row with the selected state instead, and clears
		// that state on a recycled row.
		HightLightListAdapter light = new HightLightListAdapter(activity, Arrays.asList("一", "二"));
		light.setCurrentIndex(0);
		View row = light.getView(0, null, parent);
		assertEquals("一", text(row, R.id.textView));
		assertTrue(row.isSelected());
		assertFalse(light.getView(1, row, parent).isSelected());
	}

	@Test
	public void cellAdaptersReportTaps() {
		// numberOfRowInSelection gives the cell count per row: row 0 has 2 cells and row 1 has 1.
		// cellForRowAtIndexPath builds each text from the row position as selection and the cell
		// index as row, so row 1, cell 0 reads 格10.
		FreedomListViewAdapter freedom = new FreedomListViewAdapter(activity) {
			@Override
			public void didSelectRowAtIndexPath(IndexPath path, TextView view) {
				events.add("freedom " + path.getSelection() + "," + path.getRow() + " " + view.getText());
			}

			@Override
			public int numberOfRowInSelection(int position) {
				return position == 0 ? 2 : 1;
			}

			@Override
			public String cellForRowAtIndexPath(IndexPath path) {
				return "格" + path.getSelection() + path.getRow();
			}

			@Override
			public void setTextView(IndexPath path, TextView view) {
			}
		};
		freedom.setDataList(Arrays.asList(new String[2], new String[1]));
		View row = freedom.getView(0, null, parent);
		assertEquals(2, cells(row).size());
		// Tapping cell 1 of row 0 calls didSelectRowAtIndexPath with selection 0, row 1 and that
		// cell's view.
		cells(row).get(1).performClick();
		// Reusing the two-cell row for position 1 must leave only one visible cell.
		row = freedom.getView(1, row, parent);
		assertEquals(1, cells(row).size());
		assertEquals("格10", cells(row).get(0).getText().toString());

		// Here every row has 3 cells, so tapping cell 2 of row 1 reports 组12.
		GroupListViewAdapter group = new GroupListViewAdapter(activity) {
			@Override
			public int numberOfRowInSelection() {
				return 3;
			}

			@Override
			public void setTextView(int index, TextView view) {
			}

			@Override
			public String cellForRowAtIndexPath(IndexPath path) {
				return "组" + path.getSelection() + path.getRow();
			}

			@Override
			public void didSelectRowAtIndexPath(IndexPath path, TextView view) {
				events.add("group " + view.getText());
			}
		};
		group.setDataList(Arrays.asList("x", "y"));
		List<TextView> groupCells = cells(group.getView(1, null, parent));
		assertEquals(3, groupCells.size());
		groupCells.get(2).performClick();

		TextListAdapter texts = new TextListAdapter(activity) {
			@Override
			public void didSelectItem(int position, TextView view) {
				events.add("text " + position + " " + view.getText());
			}
		};
		texts.setDataList(Arrays.asList("清除缓存", "关于"));
		// The tap goes to itemView of row 1 and reaches didSelectItem with position 1.
		texts.getView(1, null, parent).findViewById(R.id.itemView).performClick();

		// Each adapter's callback fired exactly once, in the order of the taps.
		assertEquals(Arrays.asList("freedom 0,1 格01", "group 组12", "text 1 关于"), events);
	}
}
