/*
 * Owns the list of played games and provides lookup by GUID or index, a date-sorted view and
 * removal. Adding or removing raises PaxisApplication.gamesChanged. removeClassGames also deletes
 * each matching game through the cached TransactionStore before dropping it from the list.
 */
package com.synerio.android.gbg.Models;

import android.content.Context;

import app.TransactionStore;

import com.synerio.android.gbg.PaxisApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class PaxisGamesModel {
	private List<GameModel> Games;

	public PaxisGamesModel() {
		Games = new ArrayList<>();
	}

    public PaxisGamesModel(List<GameModel> games) {
        // Stores the given list as is, so later changes by the caller show up here.
        Games = games;
    }

	public void addGame(GameModel game) {
		Games.add(game);
		PaxisApplication.gamesChanged = true;
	}
	
	/**
	 * Get Game from Games with GUID
	 */
	public GameModel getGame(String guid) {
		for (GameModel g: Games) {
			if (g.getGUID().equals(guid)) {
				return g;
			}
		}
		
		return null;
	}
	
	/**
	 * Get Game from Games with index
	 * 
	 * @param idx 	Index in Games
	 */
	public GameModel getGame(int idx) {
		// An out-of-range index returns null instead of throwing.
		if (-1 < idx && idx < Games.size()) {
			return Games.get(idx);
		}
		
		return null;
	}

	public List<GameModel> getGames() {
		return Games;
	}
	
	public List<GameModel> getGamesSortedByDate(final boolean descending) {
		// Sorts the held list in place and returns that same list, so the order seen through
		// getGames changes too. Dates are compared after getDatePlayed's offset correction.
		Collections.sort(Games, (first, second) -> {
            if (descending) {
                return second.getDatePlayed().compareTo(first.getDatePlayed());
            } else {
                return first.getDatePlayed().compareTo(second.getDatePlayed());
            }
        });

		return Games;
	}
	
	/**
	 * Remove all Games associated with a class GUID
	 */
	public void removeClassGames(Context context, String classGUID) {
		 // Removing through the iterator allows deletion while looping, which a for-each removal
		 // would reject with ConcurrentModificationException.
		 ListIterator<GameModel> it = Games.listIterator();
		 while(it.hasNext()) {
			 GameModel g = it.next();
			 if (g.getClassGUID().equals(classGUID)) {
				 TransactionStore.getCachedInstance().deleteGame(g);
				 it.remove();
			 }
		 }
		 // Raised even when no game matched the class.
		 PaxisApplication.gamesChanged = true;
	}
	
	public boolean removeGame(GameModel game) {
		boolean r = Games.remove(game);
		// The flag is raised even when the game was not in the list.
		PaxisApplication.gamesChanged = true;
		return r;
	}
	
	public boolean removeGame(String guid) {
		for (GameModel g: Games) {
			if (g.getGUID().equals(guid)) {
				// Returns right after the first match, so the for-each loop never continues over
				// the changed list.
				return removeGame(g);
			}
		}
		
		return false;
	}
}
