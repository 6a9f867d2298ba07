/*
 * Searches the cloud recordings of one device channel for one day in the background and turns them
 * into list rows grouped by start hour. The caller sets the search date and then runs the task.
 * The background step queries the SDK, converts each file into a part record, sorts the parts and
 * builds rows from them. On the main thread, unless the task was aborted, the result code picks
 * which listener callback receives the rows and parts.
 */
package com.garvevel.activity.mine.store.storevideo.list.task;

import android.app.Activity;

import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.storevideo.list.bean.CloudRecordGroup;
import com.garvevel.activity.mine.store.storevideo.ui.HikAsyncTask;
import com.garvevel.bianligou.R;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.CollectionUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CloudRecordTask extends HikAsyncTask<String, Void, Integer> {
	/**
	 * The listener must also be an Activity, because the constructor casts it to read a string
	 * resource.
	 */
	private CloudQueryListener view;
	private Date searchDate;
	List<CloudRecordGroup> items ;
	private List<CloudPartInfoFile> cloudParts;
	private boolean initialized;
	private int currentPage;
	/**
	 * Volatile so that an abort set from another thread is seen when onPostExecute runs.
	 */
	private volatile boolean aborted = false;
	private final String playHourText;
	private String deviceSerial;
	private int channelNo;

	public CloudRecordTask(String deviceSerial,int channelNo,CloudQueryListener view) {
		currentPage = 0;
		items = new ArrayList<CloudRecordGroup>();
		initialized = true;
		// Suffix for hour labels; for example, hour 9 becomes "9" followed by this text.
		playHourText = ((Activity)view).getString(R.string.play_hour);
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.view = view;
	}
	public void setAbort(boolean aborted){
		this.aborted = aborted;
	}
	
	
	public Date getSearchDate() {
		return searchDate;
	}

	/**
	 * Must be set before the task runs, because searchAndGroupRecords passes it to
	 * Calendar.setTime with no null check.
	 */
	public void setSearchDate(Date searchDate) {
		this.searchDate = searchDate;
	}

	private String formatHour(int hour) {
		return hour + playHourText;
	}

	@Override
	protected Integer doInBackground3(String... param) {

		// searchAndGroupRecords returns 1 when at least one row was built, 2 when none was and 10000
		// when the search failed.
		int result = searchAndGroupRecords();
		if (result == 2 || result == 10000) {
			return result;
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(aborted){
			return;
		}
		// Sent first, before the callback for the specific result, on every run that was not
		// aborted.
		this.view.queryTaskOver(0, 25, currentPage, "");
		if (result == 2) {
			this.view.queryHasNoData();
		} else if (result == 1) {
			this.view.queryCloudSucess(items, 1,cloudParts);
		} else if (result == 11) {
			this.view.queryCloudSucess(items, 0,cloudParts);
		} else if (result == 12) {
			this.view.queryCloudSucess(items, 2,cloudParts);
		} else if (result == 3) {
			this.view.queryOnlyHasLocalFile();
		} else if (result == 10000) {
			this.view.queryException();
		}
	}
	
	private void fillPartInfo(CloudPartInfoFile cloudPartInfo,EZCloudRecordFile localFileInfo,int position) {
		// Times become 14-digit yyyyMMddHHmmss strings, and the grouping loop later reads the hour
		// back from these strings.
		String startTime = new SimpleDateFormat("yyyyMMddHHmmss").format(localFileInfo.getStartTime().getTime());
		String stopTime=(new SimpleDateFormat("yyyyMMddHHmmss")).format(localFileInfo.getStopTime().getTime());
		cloudPartInfo.setCloud(true);
		cloudPartInfo.setDownloadPath(localFileInfo.getDownloadPath());
		cloudPartInfo.setEndTime(stopTime);
		cloudPartInfo.setFileId(localFileInfo.getFileId());
		cloudPartInfo.setKeyCheckSum(localFileInfo.getEncryption());
		cloudPartInfo.setPicUrl(localFileInfo.getCoverPic());
		cloudPartInfo.setPosition(position);
		cloudPartInfo.setStartTime(startTime);
	}
	private int searchAndGroupRecords() {

		// The search window runs from 00:00:00 to 23:59:59 on the search date's day, in the
		// default time zone.
		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();
		startTime.setTime(searchDate);
		endTime.setTime(searchDate);
		startTime.set(Calendar.HOUR_OF_DAY, 0);
		startTime.set(Calendar.MINUTE, 0);
		startTime.set(Calendar.SECOND, 0);
		endTime.set(Calendar.HOUR_OF_DAY, 23);
		endTime.set(Calendar.MINUTE, 59);
		endTime.set(Calendar.SECOND, 59);
		List<EZCloudRecordFile> localFile = null;
		// A failed search gives result 10000, which reports an exception to the listener.
		try {
			localFile = MyApplication.getEZOpenSDK().searchRecordFileFromCloud(deviceSerial, channelNo, startTime, endTime);
		} catch (BaseException e) {
			e.printStackTrace();
			ErrorInfo errorInfo = (ErrorInfo) e.getObject();
			return 10000;
		}
		// A new list on each run, so parts from an earlier search are not carried over.
		cloudParts = new ArrayList<CloudPartInfoFile>();
		if(localFile!=null&&localFile.size()>0){
			for (int i = 0; i < localFile.size(); i++) {
				EZCloudRecordFile localFileInfo = localFile.get(i);
				CloudPartInfoFile cloudPartInfo = new CloudPartInfoFile();
				fillPartInfo(cloudPartInfo, localFileInfo, i);
				cloudParts.add(cloudPartInfo);
			}
			
		}
		
		if (CollectionUtil.isNotEmpty(cloudParts)) {
			// Sorts by CloudPartInfoFile's natural ordering; the grouping below only merges
			// neighbours, so parts with the same hour must end up adjacent.
			Collections.sort(cloudParts);
		}
		// Groups up to three consecutive recordings that start in the same hour into one row
		int size = cloudParts.size();
		// i moves past every part placed in the row just built. For example, start hours
		// 9,9,9,9,10 give the rows [9,9,9], [9] and [10].
		for (int i = 0; i < size;) {
			CloudRecordGroup item = new CloudRecordGroup();
			CloudPartInfoFile info = cloudParts.get(i);

			// Replaces the search-order index set in fillPartInfo with the index in the sorted
			// list; second and third parts get the same treatment below.
			info.setPosition(i);
			String startHour = formatHour(
					Utils.convert14Calender(info.getStartTime()).get(
							Calendar.HOUR_OF_DAY));
			item.setHeadHour(startHour);
			int j = i + 1;
			item.setDataOne(info);

			// The last part on its own becomes a one-part row.
			if (j > (size - 1)) {

				items.add(item);
				break;
			}

			CloudPartInfoFile info2 = cloudParts.get(j);

			String startHour2 = formatHour(Utils.convert14Calender(
					info2.getStartTime()).get(Calendar.HOUR_OF_DAY));
			// Equal labels mean equal hours, since each label is the hour number plus the same
			// suffix.
			if (startHour.equals(startHour2)) {

				info2.setPosition(j);
				item.setDataTwo(info2);
				j++;
				if (j > (size - 1)) {
					items.add(item);
					break;
				}
			} else {

				// A different hour ends this row with one part, and the next pass starts at the
				// part that differs.
				items.add(item);
				i = j;
				continue;
			}
			CloudPartInfoFile info3 = cloudParts.get(j);
			String startHour3 = formatHour(Utils.convert14Calender(
					info3.getStartTime()).get(Calendar.HOUR_OF_DAY));
			// A third part from a different hour is left for the next row, because j is not
			// advanced.
			if (startHour.equals(startHour3)) {
				info3.setPosition(j);
				item.setDataThree(info3);
				j++;
			}
			items.add(item);
			i = j;
		}
		if (CollectionUtil.isNotEmpty(items)) {
			return 1;
		}
		return 2;
	}

}
