/*
 * Mutable record of one media track: a time in microseconds, source and output paths, the format
 * given at creation and a second format set later. Only the time can be read back here.
 */
package app.media;

import android.media.MediaFormat;

public class TrackInfo
{
	/**
	 * -1 marks that no time has been set yet; advanceTrackTime adds onto this value instead of
	 * replacing it.
	 */
	private long		   timeUs	= -1;
	private String		   sourcePath;
	private String		   outputPath;

	private MediaFormat    format;
	private MediaFormat    altFormat;

	public long getTimeUs()
	{
		return timeUs;
	}

	public void setSourcePath(String sourcePath)
	{
		this.sourcePath = sourcePath;
	}

	public void setTimeUs(long timeUs)
	{
		this.timeUs = timeUs;
	}

	public void setOutputPath(String outputPath)
	{
		this.outputPath = outputPath;
	}

	public void setFormat(MediaFormat format)
	{
		this.format = format;
	}

	public void setAltFormat(MediaFormat altFormat)
	{
		this.altFormat = altFormat;
	}
}
