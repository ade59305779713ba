/*
 * Response listing favorite CommonDisplayItem entries, filled either whole through setFavorites or
 * one at a time through addFavorite.
 */
package rs.zendenix.icmynet.mib.client.commands.mib;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetMibFavoritesResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<CommonDisplayItem> favorites;
	
	/**
	 * Starting with an empty list means getFavorites returns an empty list, not null, unless
	 * setFavorites has replaced it.
	 */
	public GetMibFavoritesResponse() {
		favorites = new ArrayList<CommonDisplayItem>();
	}

	public List<CommonDisplayItem> getFavorites() {
		return favorites;
	}

	public void setFavorites(List<CommonDisplayItem> favorites) {
		this.favorites = favorites;
	}

	public void addFavorite(CommonDisplayItem favorite) {
		// This check still matters because setFavorites can store null.
		if(favorites == null) favorites = new ArrayList<CommonDisplayItem>();
		favorites.add(favorite);
	}
}
