/*
 * Holds a search type and a search key, plus an optional company id; all are set only through the
 * constructors. The two-argument constructor leaves companyId null.
 */
package im.huoban.hbclient.model.other;

public class SearchLookMore {

	private int searchType;
	private String searchKey; // 搜索关键字

	private String companyId;

	public SearchLookMore(int searchType, String searchKey) {
		this.searchType = searchType;
		this.searchKey = searchKey;

	}

	public SearchLookMore(int searchType, String searchKey, String companyId) {
		this.searchType = searchType;
		this.searchKey = searchKey;
		this.companyId = companyId;

	}

	public int getSearchType() {
		return searchType;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public String getCompanyId() {
		return companyId;
	}
}
