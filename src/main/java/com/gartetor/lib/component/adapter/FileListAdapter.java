/*
 * Binds a file list view from two parallel lists: items holds the shown names and paths holds the
 * full path at the same position. Both lists must therefore keep the same length and order. For
 * each row the icon is chosen by checking that path on disk, and the marker item gets its own text
 * and the folder icon.
 */
package com.gartetor.lib.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.lib.R;

import java.io.File;
import java.util.List;

/**
 * 文件管理器的列表: 目录或文件图标加名称, "parentFolderGartetor"一行为返回上一级
 */
public class FileListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Both lists are kept by reference, so callers that edit them must call notifyDataSetChanged.
	 */
	private List<String> items;
	private List<String> paths;

	public FileListAdapter(Context context, List<String> items, List<String> paths) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gartetor_file_row, null);
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only once per
			// inflated row.
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 其余行显示文件名本身, MyFileManager的长按菜单由它拼出路径
		String item = items.get(position);
		if ("parentFolderGartetor".equals(item)) {
			holder.text.setText("返回上一级");
			// The marker row never reads its entry in paths.
			holder.icon.setImageResource(R.drawable.folder);
		} else {
			holder.text.setText(item);
			// isDirectory checks the file system on every bind; a path that doesn't exist gets the
			// file icon.
			holder.icon.setImageResource(new File(paths.get(position)).isDirectory() ? R.drawable.folder : R.drawable.file);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
