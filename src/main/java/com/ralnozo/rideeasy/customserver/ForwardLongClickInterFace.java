package com.ralnozo.rideeasy.customserver;

public interface ForwardLongClickInterFace {
	
	public void clickSaveVideo();
	
	public void clickForward();//转发
	
	public void clickBack();//返回
	
	public void clickCollection();//收藏
	
	public void clickCopy();//复制
	
	public void clickDelete();//删除
	
	public void clickOrderPlay();//顺序播放
	
	public void clickCloudDisk();//发到云盘
	

}
