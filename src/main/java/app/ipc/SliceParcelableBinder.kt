package app.ipc

import android.os.Binder
import android.os.Parcel
import android.os.Parcelable

/**
 * Binder that hands out a list of parcelables in slices: transaction 10 reads a start
 * index and a count and writes back the size of the slice followed by its items.
 */
class SliceParcelableBinder<T>(val list: List<T>, val flags: Int) :
        Binder() {
        public override fun onTransact(code: Int, data: Parcel, reply: Parcel?, transactionFlags: Int): Boolean {
            if (code != 10) {
                return super.onTransact(code, data, reply, transactionFlags)
            }
            if (reply == null) return false
            val size = list.size
            // A negative start becomes 0; a start past the end yields an empty slice.
            val start: Int = data.readInt().coerceIn(0, size)
            val count = data.readInt().coerceAtLeast(0)
            // Comparing against size - start avoids Int overflow of start + count. Example: size
            // 5, start 3, count 10 gives endIndex 5, slice of 2.
            val endIndex = if (count > size - start) size else start + count
            reply.writeInt(endIndex - start)
            for (i in start until endIndex) {
                (list[i] as Parcelable).writeToParcel(reply, flags)
            }
            return true
        }
    }
