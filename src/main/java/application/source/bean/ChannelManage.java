/*
 * Builds two fixed channel lists once, in a static initializer that runs when the class loads: six
 * user channels and eleven other channels. getChannel hands back the user list itself, so every
 * caller shares the same static list that defaultUserChannels also exposes.
 */
package application.source.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理频道的操作
 * 
 */
public class ChannelManage {

	public static ChannelManage channelManage;

	/** 默认的用户频道 **/
	public static List<ChannelItem> defaultUserChannels;
	/** 默认的其他频道 **/
	public static List<ChannelItem> defaultOtherChannels;
	private boolean userExist = false;

	static {

		// Each user channel takes ids 1 to 6, a third argument that counts up from 1 in insertion
		// order, and 1 as its last argument.
		defaultUserChannels = new ArrayList<ChannelItem>();
		defaultUserChannels.add(new ChannelItem(1, "装修前", 1, 1));
		defaultUserChannels.add(new ChannelItem(2, "设计中", 2, 1));
		defaultUserChannels.add(new ChannelItem(3, "施工中", 3, 1));
		defaultUserChannels.add(new ChannelItem(4, "装修后", 4, 1));
		defaultUserChannels.add(new ChannelItem(5, "时间一", 5, 1));
		defaultUserChannels.add(new ChannelItem(6, "时间二", 6, 1));

		// Other channels use ids 8 to 18, start the third argument again at 1, and pass 0 as the
		// last argument.
		defaultOtherChannels = new ArrayList<ChannelItem>();
		defaultOtherChannels.add(new ChannelItem(8, "财经", 1, 0));
		defaultOtherChannels.add(new ChannelItem(9, "汽车", 2, 0));
		defaultOtherChannels.add(new ChannelItem(10, "房产", 3, 0));
		defaultOtherChannels.add(new ChannelItem(11, "社会", 4, 0));
		defaultOtherChannels.add(new ChannelItem(12, "情感", 5, 0));
		defaultOtherChannels.add(new ChannelItem(13, "女人", 6, 0));
		defaultOtherChannels.add(new ChannelItem(14, "旅游", 7, 0));
		defaultOtherChannels.add(new ChannelItem(15, "健康", 8, 0));
		defaultOtherChannels.add(new ChannelItem(16, "美女", 9, 0));
		defaultOtherChannels.add(new ChannelItem(17, "游戏", 10, 0));
		defaultOtherChannels.add(new ChannelItem(18, "数码", 11, 0));

	}

	
	/**
	 * Returns the static list, not a copy, so adding or removing items through it changes what
	 * every later caller sees.
	 */
	public static List<ChannelItem> getChannel(){
		return defaultUserChannels;
	}

}
