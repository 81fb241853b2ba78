/*
 * Plain holder for one game's details, every field a string, read and written through getters and
 * setters with no checks or conversion.
 */
package com.sylator.android.bean;

/**
 * 游戏信息
 *
 */
public class GameInfo {

	private String gameId;
	private String gameName;
	private String gameDesc;
	private String gameLogo;
	private String downloadUrl;
	private String className;
	private String tencent;
	private String mi;
	private String mumayi;
	private String sylator;
	//游戏最大参与人数
	private String maxNumber;

	
	/**
	 * Leaves every field null.
	 */
	public GameInfo() {
		super();
	}


	/**
	 * Takes the logo first and the name second and sets only those two; gameId and every other
	 * field stay null until set.
	 */
	public GameInfo( String ppgLogo, String ppgName) {
		super();
		setGameLogo(ppgLogo);
		setGameName(ppgName);

	}

	public String getGameId()
	{
		return gameId;
	}

	public void setGameId(String gameId)
	{
		this.gameId = gameId;
	}

	public String getGameName()
	{
		return gameName;
	}

	public void setGameName(String gameName)
	{
		this.gameName = gameName;
	}

	public String getGameDesc()
	{
		return gameDesc;
	}

	public void setGameDesc(String gameDesc)
	{
		this.gameDesc = gameDesc;
	}

	public String getGameLogo()
	{
		return gameLogo;
	}

	public void setGameLogo(String gameLogo)
	{
		this.gameLogo = gameLogo;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}


	public String getClassName()
	{
		return className;
	}


	public void setClassName(String className)
	{
		this.className = className;
	}


	public String getTencent() {
		return tencent;
	}


	public void setTencent(String tencent) {
		this.tencent = tencent;
	}


	public String getMi() {
		return mi;
	}


	public void setMi(String mi) {
		this.mi = mi;
	}


	public String getMumayi() {
		return mumayi;
	}


	public void setMumayi(String mumayi) {
		this.mumayi = mumayi;
	}


	public String getSylator() {
		return sylator;
	}


	public void setSylator(String sylator) {
		this.sylator = sylator;
	}


	/**
	 * maxNumber is kept as text, so a caller that needs a count has to parse it; a null or
	 * non-numeric value is passed through unchanged.
	 */
	public String getMaxNumber() {
		return maxNumber;
	}


	public void setMaxNumber(String maxNumber) {
		this.maxNumber = maxNumber;
	}

	
}
