package com.ellavik.android.engine.helper.aptvlazyloadingimpl;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Two-level cache. lruMap holds strong references to at most capacity bytes. entries holds weak
 * references to every value put, so an evicted value is still returned until it is collected.
 */
public class ImageCachingMap<K, V>
{
	  public final HashMap<K, Entry<K, V>> entries = new HashMap();

	  public ReferenceQueue<V> queue = new ReferenceQueue();

	  public final HashMap<K, V> lruMap;

	  public final void removeCollected()
	  {
	    // Drops entries whose values were collected; put and get both run this first.
	    for (Entry ref = (Entry)this.queue.poll(); ref != null; ref = (Entry)this.queue.poll())
	      this.entries.remove(ref.key);
	  }

	  public synchronized void clear()
	  {
	    this.lruMap.clear();
	    this.entries.clear();
	    // References queued on the old queue are never polled after this.
	    this.queue = new ReferenceQueue();
	  }

	  public synchronized V put(K key, V value)
	  {
	    removeCollected();
	    this.lruMap.put(key, value);
	    Entry<K, V> existing = this.entries.put(key, new Entry<K, V>(key, value, this.queue));
	    if (existing == null) {
	      return null;
	    }
	    return existing.get();
	  }

	  public synchronized V get(K key)
	  {
	    removeCollected();
	    V value = this.lruMap.get(key);
	    if (value != null) {
	      return value;
	    }
	    Entry<K, V> entry = this.entries.get(key);
	    if (entry == null) {
	      return null;
	    }
	    return entry.get();
	  }

	  public ImageCachingMap(final int capacity)
	  {
	    // With access order true, get moves a key to the end, so eviction drops the least recently
	    // used entry.
	    this.lruMap = new LinkedHashMap<K, V>(16, 0.75F, true)
	    {
	      @Override
	      public boolean removeEldestEntry(Map.Entry<K, V> eldest)
	      {
	        // capacity counts bytes (a bitmap's byte count, 1 for any other value): the least
	        // recently used entries go until the rest fit.
	        long bytes = 0;
	        for (V value : values())
	          bytes += value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
	        for (Iterator<V> it = values().iterator(); bytes > capacity && it.hasNext(); )
	        {
	          V value = it.next();
	          bytes -= value instanceof Bitmap ? ((Bitmap) value).getByteCount() : 1;
	          it.remove();
	        }
	        return false;
	      }
	    };
	  }

	  public static class Entry<K, V> extends WeakReference<V>
	  {
	    public K key;

	    public Entry(K key, V value, ReferenceQueue<V> queue)
	    {
	      super(value, queue);
	      this.key = key;
	    }
	  }
	}
