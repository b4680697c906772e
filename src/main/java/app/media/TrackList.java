/*
 * Ordered list of TrackInfo entries, one per addTrack call; every other method addresses an entry
 * by its position in the order of addition. An index that has not been added makes the indexed
 * methods throw IndexOutOfBoundsException.
 */
package app.media;

import android.media.MediaFormat;

import java.util.ArrayList;
import java.util.List;

public class TrackList
{
	/**
	 * Capacity 2 only sizes the backing array at the start; more tracks still fit.
	 */
	private List<TrackInfo> tracks = new ArrayList<>(2);

	public void addTrack(MediaFormat format)
	{
		TrackInfo trackInfo = new TrackInfo();
		trackInfo.setFormat(format);
		tracks.add(trackInfo);
	}

	public List<TrackInfo> getTracks()
	{
		return tracks;
	}

	public void advanceTrackTime(int index, long timeUs)
	{
		TrackInfo trackInfo = tracks.get(index);
		// Adds to the stored time without resetting it: a new track still at -1 that is advanced
		// by 1000 holds 999.
		trackInfo.setTimeUs(trackInfo.getTimeUs() + timeUs);
	}

	public void setTrackFormat(int index, MediaFormat format)
	{
		// Fills altFormat; the format passed to addTrack stays as it was.
		tracks.get(index).setAltFormat(format);
	}

	public void setTrackPaths(int index, String sourcePath, String outputPath)
	{
		TrackInfo trackInfo = tracks.get(index);
		trackInfo.setSourcePath(sourcePath);
		trackInfo.setOutputPath(outputPath);
	}
}
