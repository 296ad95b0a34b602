package com.sysabex.sdk.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the GL frame snapshots that the screenshot providers draw under the views during one
 * capture.
 */
public class GLRenderWrapper
{
	private static List<Snapshot> _snapshots;

	public static synchronized void initSnapshots()
	{
		// A second call keeps the existing list and the snapshots in it.
		if( _snapshots == null )
		{
			_snapshots = new ArrayList<Snapshot>();
		}
	}

	/**
	 * Destroys every snapshot and empties the holder.
	 */
	public static synchronized void clearSnapshots()
	{
		if( _snapshots == null )
		{
			return;
		}

		for( Snapshot snapshot : _snapshots )
		{
			snapshot.destroy();
		}
		_snapshots.clear();
	}

	public static synchronized boolean hasSnapshots()
	{
		// False before initSnapshots as well as when the list is empty.
		return _snapshots != null && !_snapshots.isEmpty();
	}

	public static synchronized List<Snapshot> getSnapshots()
	{
		// Hands out the live list, and null before initSnapshots.
		return _snapshots;
	}
}
