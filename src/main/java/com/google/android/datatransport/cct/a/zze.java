/*
 * Immutable value holding a non-null list of log requests; equality, hash and string form all
 * depend on that list alone, and equals accepts any zzo whose zza() returns an equal list.
 */
package com.google.android.datatransport.cct.a;

import app.text.StringHelpers;

import java.util.List;

public final class zze extends zzo {
    public final List<zzv> zza;

    public zze(List<zzv> logRequests) {
        if (logRequests == null) {
            throw new NullPointerException("Null logRequests");
        }
        this.zza = logRequests;
    }

    @Override
    public List<zzv> zza() {
        return this.zza;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof zzo) {
            return this.zza.equals(((zzo) o).zza());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // An empty list has hash 1 under the List contract, so its hash here is 1 ^ 1000003 =
        // 1000002.
        return this.zza.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return StringHelpers.startBuilder("BatchedLogRequest{logRequests=").append(this.zza).append("}").toString();
    }
}
