/*
 * Value class pairing a client type with Android client info, and either may be null. It is built
 * through the nested builder zzg.zza, whose two zza setters store one field each and return the
 * builder for chaining. Its no-argument zza() then creates the zzg. equals, hashCode and toString
 * cover both fields.
 */
package com.google.android.datatransport.cct.a;

import app.text.StringHelpers;

public final class zzg extends zzq {
    public final zzq.zzb zza;
    public final com.google.android.datatransport.cct.a.zza zzb;

    /**
     * Setters may be called in any order or skipped; a skipped field stays null in the built
     * object.
     */
    public static final class zza extends zzq.zza {
        public zzq.zzb zza;
        public com.google.android.datatransport.cct.a.zza zzb;

        @Override
        public zzq.zza zza(zzq.zzb clientType) {
            this.zza = clientType;
            return this;
        }

        @Override
        public zzq.zza zza(com.google.android.datatransport.cct.a.zza androidClientInfo) {
            this.zzb = androidClientInfo;
            return this;
        }

        @Override
        public zzq zza() {
            // Copies the builder's current field values, so later setter calls on the builder do
            // not change this result.
            return new zzg(this.zza, this.zzb, null);
        }
    }

    public zzg(zzq.zzb clientType, com.google.android.datatransport.cct.a.zza androidClientInfo, zzf accessMarker) {
        this.zza = clientType;
        this.zzb = androidClientInfo;
    }

    public zzq.zzb zzc() {
        return this.zza;
    }

    public com.google.android.datatransport.cct.a.zza zzb() {
        return this.zzb;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof zzq) {
            zzq.zzb clientType = this.zza;
            // Each field is compared null-safely: two nulls match, otherwise the field's own
            // equals decides.
            if (clientType == null ? ((zzg) o).zza == null : clientType.equals(((zzg) o).zza)) {
                com.google.android.datatransport.cct.a.zza androidClientInfo = this.zzb;
                if (androidClientInfo == null ? ((zzg) o).zzb == null : androidClientInfo.equals(((zzg) o).zzb)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i;
        zzq.zzb clientType = this.zza;
        int i2 = 0;
        if (clientType == null) {
            i = 0;
        } else {
            i = clientType.hashCode();
        }
        // Combines the fields as ((h1 ^ 1000003) * 1000003) ^ h2, with null counted as 0; with
        // both fields null, 1000003 * 1000003 overflows int to -721379959, and XOR with 0 keeps
        // that value.
        i = (i ^ 1000003) * 1000003;
        com.google.android.datatransport.cct.a.zza androidClientInfo = this.zzb;
        if (androidClientInfo != null) {
            i2 = androidClientInfo.hashCode();
        }
        return i ^ i2;
    }

    @Override
    public String toString() {
        return StringHelpers.startBuilder("ClientInfo{clientType=").append(this.zza).append(", androidClientInfo=").append(this.zzb).append("}").toString();
    }
}
