package net;

import java.io.FileDescriptor;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * A {@link Socket} backed by a {@link DatagramSocketImplAdapter} for the given datagram socket and
 * file descriptor.
 */
public final class DatagramFdSocket extends Socket {
  public DatagramFdSocket(DatagramSocket datagramSocket, FileDescriptor fd) throws SocketException {
    // Every operation the socket delegates to the adapter throws UnsupportedOperationException.
    super(new DatagramSocketImplAdapter(datagramSocket, fd));
  }
}
