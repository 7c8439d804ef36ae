/*
 * Carries only a picture count, which the constructor sets.
 */
package application.source.bean;

/**
 * 朋友圈bean
 * 
 */
public class TestFriendCircle {
	public int picNumber;

	public TestFriendCircle(int picNumber) {
		this.picNumber = picNumber;
	}
}
