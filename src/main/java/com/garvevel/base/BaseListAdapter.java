/*
 * Base list adapter holding a raw data list, an inflater and screen sizes read once at
 * construction; subclasses build rows by overriding getView. Count, item lookup and removal all
 * act directly on data. Both constructors require the passed context to be an Activity, because it
 * is cast to one for the width lookup.
 */
package com.garvevel.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class BaseListAdapter extends BaseAdapter {
	/**
	 * Stays null with the one-argument constructor, so getCount and getItem fail until a subclass
	 * assigns it.
	 */
	protected ArrayList<?> data;
	protected LayoutInflater inflater;
	public Context context;
	/**
	 * This width comes from the window's default display, while screenWidthPixels and
	 * screenHeightPixels come from the application's display metrics, so they are read by
	 * different routes.
	 */
	protected int screenWidth;
	public int screenWidthPixels;
	public int screenHeightPixels;
	protected int defaultPadding = 8;
	protected int defaultOffset = 0;

	public BaseListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = getScreenWidth((Activity) context);
		screenWidthPixels = this.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		screenHeightPixels = this.context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}

	public BaseListAdapter(Context context, ArrayList<?> data) {
		this.data = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = getScreenWidth((Activity) context);
		screenWidthPixels = this.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		screenHeightPixels = this.context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * 获得屏幕宽度（像素）
	 */
	@SuppressLint("NewApi")
	public int getScreenWidth(Activity activity) {
		int screenWidth = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to the
		// deprecated getWidth.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenWidth = display.getWidth();
		} else {
			Point point = new Point();
			display.getSize(point);
			screenWidth = point.x;
		}
		return screenWidth;

	}

	/**
	 * 删除Item中的数据
	 */
	public void remove(int position) {
		// Only the backing list changes; the caller must call notifyDataSetChanged for the list
		// view to redraw.
		data.remove(position);
	}

	/**
	 * 显示短时间的Toast消息
	 */
	public void t(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示长时间Toast消息
	 */
	public void t(String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		// The given gravity replaces the toast's default placement, with zero x and y offsets.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * skip to the other activity
	 */
	public void startActivity(Intent intent) {
		context.startActivity(intent);
	}
}
