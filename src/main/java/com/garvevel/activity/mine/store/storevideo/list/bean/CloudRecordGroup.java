/*
 * Plain holder for one hourly row, filled only through setters. Any of the three segment slots can
 * stay null, and nothing in this class checks how many are set.
 */
package com.garvevel.activity.mine.store.storevideo.list.bean;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

/**
 * 云录像列表的一行：同一小时开始的录像片段，最多三个。headHour 是该行的小时标题，
 * dataTwo / dataThree 在该小时没有更多片段时为 null。
 */
public class CloudRecordGroup {
	private String headHour;
	private CloudPartInfoFile dataOne;
	private CloudPartInfoFile dataTwo;
	private CloudPartInfoFile dataThree;

	public void setHeadHour(String headHour) {
		this.headHour = headHour;
	}

	public void setDataOne(CloudPartInfoFile dataOne) {
		this.dataOne = dataOne;
	}

	public void setDataTwo(CloudPartInfoFile dataTwo) {
		this.dataTwo = dataTwo;
	}

	public void setDataThree(CloudPartInfoFile dataThree) {
		this.dataThree = dataThree;
	}
}
