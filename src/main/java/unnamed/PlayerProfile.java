/*
 * Holds plain player data: id, names, location, picture link, signature, score, rank and ranking
 * text; AchievementScreen reads name, achieveCount and gameFeint from ranking entries. toString
 * writes a debug line in which achieve and online are always 0 and false.
 */
package unnamed;

/**
 * 游戏玩家信息类
 */
final public class PlayerProfile {
	public String userId = null;
    public String nickname = null;
	public String name = "", // 姓名
			province = "", // 省份
			city = ""; // 城市

	public String profilePictureUrl;
	public String sig = "开心";
	private String gameName = "";
	public int score, rank;

	/**
	 * Kept as strings and shown unchanged in ranking rows.
	 */
	public String gameFeint = "", achieveCount = "";
	public String extra="";

	public String toString() {
		return "User name " +name +" province "+province+"  city "+city+" profilePictureUrl  "+profilePictureUrl+" sig " +sig+" gameName "+gameName+" achieve "+0+" score "+score+" rank "+rank+" online "+false+"  gameFeint "+gameFeint;
		
	}

}
