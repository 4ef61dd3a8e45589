/*
 * Wraps the shared Otto bus so that a set of subscribers is attached only while the owner is
 * active. register and unregister always update the set but touch the bus only when active, while
 * resumed and paused attach or detach every tracked object at once.
 */
package com.ellavik.android.events;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;

public class ScopedBus {
  public final Bus bus;
  public final Set<Object> objects;
  /**
   * False until resumed runs, so objects registered before that are only stored in the set.
   */
  public boolean active;

  public ScopedBus() {
    this.bus = BusProvider.getInstance();
    this.objects = new HashSet<Object>();

  }

  public void paused() {
    active = false;
    for (Object object : objects) {
      bus.unregister(object);
    }
  }

  public void post(Object event) {
    bus.post(event);
  }

  public void register(Object object) {
    objects.add(object);
    if (active) {
      bus.register(object);
    }
  }

  public void resumed() {
    active = true;
    for (Object object : objects) {
      bus.register(object);
    }
  }

  public void unregister(Object object) {
    objects.remove(object);
    if (active) {
      bus.unregister(object);
    }
  }
}
