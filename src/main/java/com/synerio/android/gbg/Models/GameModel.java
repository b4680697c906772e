/*
 * Records one played game: its GUIDs, when and how long it was played, participant and winner
 * counts, totals with per-item lists, and type and condition enums that resolve to Android string
 * resources. The play time is stored as epoch milliseconds together with the device's UTC offset
 * in minutes at creation. getDatePlayed shifts the stored instant by the difference between that
 * offset and the current one. Most setters also raise the shared PaxisApplication.dataChanged
 * flag; the observer, observer id and offset setters do not. getPAXseconds weights the seconds
 * played by the winning share of participants.
 */
package com.synerio.android.gbg.Models;

import android.content.Context;

import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class GameModel {
	public enum GameTypeEnum {
		Game(R.string.gameTypeEnum_Game),
		Timer(R.string.gameTypeEnum_Timer),
		StopWatch(R.string.gameTypeEnum_Stopwatch),
        StopWatchTimer(R.string.gameTypeEnum_StopwatchTimer);

		private final int mResId;

		GameTypeEnum(int resId) {
		    mResId = resId;
		}

        public static String[] getAllStrings(Context context) {
            List<String> res = new ArrayList<>();
            for (GameTypeEnum n : values()) {
                res.add(context.getString(n.mResId));
            }

            return res.toArray( new String[res.size()] );
        }

        /**
         * Returns only the Game and Timer labels, in that order, unlike getAllStrings, which
         * returns all four.
         */
        public static String[] getGameAndTimer(Context context) {
            return new String[] { context.getString(Game.mResId), context.getString(Timer.mResId) };
        }

        public String getString(Context context) {
            return context.getString(mResId);
        }
	}

    public enum GameConditionEnum {
        Baseline(R.string.gameConditionEnum_Baseline),
        Kernels(R.string.gameConditionEnum_Kernels),
        FullGame(R.string.gameConditionEnum_FullGame),
        Practice(R.string.gameConditionEnum_Practice);

        private final int mResId;

        GameConditionEnum(int resId) {
            mResId = resId;
        }

        public static String[] getAllStrings(Context context) {
            List<String> res = new ArrayList<String>();
            for (GameConditionEnum n : values()) {
                res.add(context.getString(n.mResId));
            }

            return res.toArray( new String[res.size()] );
        }

        public String getString(Context context) {
            return context.getString(mResId);
        }
    }

	private String  ClassGUID;
	/**
	 * Epoch milliseconds of the play time, read back only through the offset correction in
	 * getDatePlayed.
	 */
	private long    DatePlayed;
	private String  GUID;
	/**
	 * Minutes that the default time zone is ahead of UTC at the moment of capture; for UTC-5 this
	 * is -300.
	 */
	private int     MinOffsetUTC;
	private String  Note;
	private int     NumParticipant;
	private int     NumWinning;
	private int  SecondsPlayed;
	private int  SpleemCount;
	private int  SpleemCountTarget;
	/**
	 * Kept as 1 or 0 because setShared converts the boolean.
	 */
	private int  Shared;
	private GameTypeEnum 	GameType;
    private GameConditionEnum   GameCondition;
	private List<Integer> SpleemCountDetailed;
	private List<Integer> SpleemCountTargetDetailed;
	private String  Observer;
	private String  observer_id;
    /**
     * Both constructors leave this null, and in that case getTeacher returns its fallback.
     */
    private TeacherModel teacher;		// DUMMY

    public GameModel() {
        teacher = null;
        // Each instance gets a fresh random GUID, including through the argument constructor,
        // which takes no GUID.
        GUID = UUID.randomUUID().toString();
        ClassGUID = "";
        Observer = "";
        observer_id = "";
        // Goes through the setter, so creating a GameModel already raises dataChanged.
        setDatePlayed(Calendar.getInstance().getTime());
        // Captures the current offset so that later offset changes can be corrected for in
        // getDatePlayed.
        setMinOffsetUTC();
        SecondsPlayed = 0;
        NumWinning = 0;
        NumParticipant = 0;
        SpleemCount = 0;
        SpleemCountTarget = 0;
        SpleemCountDetailed = new ArrayList<Integer>();
        SpleemCountTargetDetailed = new ArrayList<Integer>();
        Shared = 0;
        Note = "";
        GameType = GameTypeEnum.Game;
        GameCondition = GameConditionEnum.Baseline;
    }

    public GameModel(String ClassGUID, String Observer, String observer_id, Date DatePlayed, int SecondsPlayed, int NumWinning,
                     int NumParticipant, int SpleemCount, int SpleemCountTarget, List<Integer> SpleemCountDetailed,
                     List<Integer> SpleemCountTargetDetailed, int Shared, String Note, GameTypeEnum GameType,
                     GameConditionEnum GameCondition)
    {
        teacher = null;
        GUID = UUID.randomUUID().toString();
        this.ClassGUID = ClassGUID;
        this.Observer = Observer;
        this.observer_id = observer_id;
        setDatePlayed(DatePlayed);
        setMinOffsetUTC();
        this.SecondsPlayed = SecondsPlayed;
        this.NumWinning = NumWinning;
        this.NumParticipant = NumParticipant;
        this.SpleemCount = SpleemCount;
        this.SpleemCountTarget = SpleemCountTarget;
        // The lists are stored as passed, so later changes by the caller show up in this model.
        this.SpleemCountDetailed = SpleemCountDetailed;
        this.SpleemCountTargetDetailed = SpleemCountTargetDetailed;
        this.Shared = Shared;
        this.Note = Note;
        this.GameType = GameType;
        this.GameCondition = GameCondition;
    }

	private int getLocalMinuteOffset() {
		Date d = new Date();
		TimeZone timeZone = TimeZone.getDefault();
		// getOffset includes daylight saving at that instant, in milliseconds; for example,
		// -18,000,000 ms becomes -300 minutes.
		return timeZone.getOffset(d.getTime()) / 1000 / 60; 
	}
	
	public String getClassGUID() {
		return ClassGUID;
	}

	public Date getDatePlayed() {
		// Example: stored with offset -300 while the current offset is -240 gives (-300 - -240) *
		// 60000 = -3,600,000 ms, so the result is one hour earlier than the stored instant. The L
		// suffix makes the product a long.
		return new Date(DatePlayed + (MinOffsetUTC - getLocalMinuteOffset()) * 60000L);
	}
	
	public String getGUID() {
		return GUID;
	}
	
	public GameConditionEnum getGameCondition() {
		return GameCondition;
	}

	public GameTypeEnum getGameType() {
		return GameType;
	}

	public int getMinOffsetUTC() {
		return MinOffsetUTC;
	}

	public String getNote() {
		return Note;
	}

	public int getNumParticipant() {
		return NumParticipant;
	}

	public int getNumWinning() {
		return NumWinning;
	}

	public String getObserver() {
		return Observer;
	}

    public String getObserverID() {
        return observer_id;
    }

	public int getPAXminutes() {
		// Rounds to the nearest minute: 90 s gives 1.5, which rounds to 2, and 89 s gives 1.
		return Math.round((float)getPAXseconds()/60);
	}

	public int getPAXseconds() {
		if (NumParticipant > 0) {
			// Multiplies before the integer division, so 600 s with 3 of 4 winning gives 1800 / 4
			// = 450. A participant count of zero or less yields 0.
			return (SecondsPlayed * NumWinning) / NumParticipant;
		}
		else {
			return 0;
		}
	}

	public int getSecondsPlayed() {
		return SecondsPlayed;
	}

	public int getSpleemCount() {
		return SpleemCount;
	}

	public List<Integer> getSpleemCountDetailed() {
		// Returns the stored list itself, so a caller's edits change the model without raising
		// dataChanged.
		return SpleemCountDetailed;
	}

	public int getSpleemCountTarget() {
		return SpleemCountTarget;
	}

	public List<Integer> getSpleemCountTargetDetailed() {
		return SpleemCountTargetDetailed;
	}

	public TeacherModel getTeacher() {
		// With no teacher held, each call returns a new, separate TeacherModel.
		return getTeacher(new TeacherModel());
	}
	
	public TeacherModel getTeacher(TeacherModel fallback) {
		if (teacher != null) return teacher;
		return fallback;
	}
	
	public void setClassGUID(String classGUID) {
		this.ClassGUID = classGUID;
		PaxisApplication.dataChanged = true;
	}
	
	public void setDatePlayed(Date datePlayed) {
		// A null date throws here, also when it comes through either constructor.
		this.DatePlayed = datePlayed.getTime();
		PaxisApplication.dataChanged = true;
	}
	
	public void setGameCondition(GameConditionEnum gameCondition) {
		this.GameCondition = gameCondition;
		PaxisApplication.dataChanged = true;
	}

	public void setGameType(GameTypeEnum gameType) {
		this.GameType = gameType;
		PaxisApplication.dataChanged = true;
	}
	
	public void setMinOffsetUTC() {
		// Replaces the captured offset with today's offset, which changes what getDatePlayed
		// returns for the same stored instant.
		this.MinOffsetUTC = getLocalMinuteOffset();
	}
	
	public void setMinOffsetUTC(int minOffsetUTC) {
		this.MinOffsetUTC = minOffsetUTC;
	}
	
	public void setNote(String note) {
		this.Note = note;
		PaxisApplication.dataChanged = true;
	}
	
	public void setNumParticipant(int numParticipant) {
		this.NumParticipant = numParticipant;
		PaxisApplication.dataChanged = true;
	}
	
	public void setNumWinning(int numWinning) {
		this.NumWinning = numWinning;
		PaxisApplication.dataChanged = true;
	}

	public void setObserver(String observer) {
		this.Observer = observer;
	}

    public void setObserverID(String observer_id) {
        this.observer_id = observer_id;
    }
	
	public void setSecondsPlayed(int secondsPlayed) {
		this.SecondsPlayed = secondsPlayed;
		PaxisApplication.dataChanged = true;
	}
	
	public void setShared(boolean shared) {
		this.Shared = shared ? 1 : 0;
		PaxisApplication.dataChanged = true;
	}
	
	public void setSpleemCount(int spleemCount) {
		this.SpleemCount = spleemCount;
		PaxisApplication.dataChanged = true;
	}
	
	public void setSpleemCountDetailed(List<Integer> spleemCountDetailed) {
		this.SpleemCountDetailed = spleemCountDetailed;
		PaxisApplication.dataChanged = true;
	}
	
	public void setSpleemCountTarget(int spleemCountTarget) {
		this.SpleemCountTarget = spleemCountTarget;
		PaxisApplication.dataChanged = true;
	}
	
	public void setSpleemCountTargetDetailed(List<Integer> spleemCountTargetDetailed) {
		this.SpleemCountTargetDetailed = spleemCountTargetDetailed;
		PaxisApplication.dataChanged = true;
	}
}
