package net;

import android.net.TrafficStats;

import androidx.annotation.DoNotInline;

import java.net.DatagramSocket;
import java.net.SocketException;

/** A container class for methods that call {@link TrafficStats}. */
public abstract class TrafficStatsHelper {

  /**
   * Tags a datagram socket with the thread's traffic stats tag.
   *
   * @throws SocketException if tagging the socket fails
   */
  @DoNotInline
  public static void tagSocket(DatagramSocket socket) throws SocketException {
    // The tag is read at call time; changing the thread's tag afterwards does not retag this
    // socket.
    TrafficStats.tagDatagramSocket(socket);
  }

  /**
   * Untags a datagram socket.
   *
   * @throws SocketException if untagging the socket fails
   */
  @DoNotInline
  public static void untagSocket(DatagramSocket socket) throws SocketException {
    // Clears the tag set by tagSocket; pair each tag with an untag.
    TrafficStats.untagDatagramSocket(socket);
  }
}
