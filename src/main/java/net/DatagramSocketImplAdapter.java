/*
 * Gives a Socket a SocketImpl for an existing datagram socket, so the Socket holds that socket's
 * descriptor and local port. DatagramFdSocket passes one to the Socket constructor. Any connect,
 * bind, stream, option or close call through the Socket reaches a method here and fails.
 */
package net;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketImpl;

/**
 * A {@link SocketImpl} that only carries a datagram socket's local port and file descriptor.
 *
 * <p>Every socket operation is unsupported and throws {@link UnsupportedOperationException}.
 */
public final class DatagramSocketImplAdapter extends SocketImpl {
  /** Constructs a new instance from the supplied socket and file descriptor. */
  public DatagramSocketImplAdapter(DatagramSocket datagramSocket, FileDescriptor fd) {
    // The port is copied once at construction, so a later rebind of the datagram socket is not
    // reflected.
    localport = datagramSocket.getLocalPort();
    // Stored in SocketImpl's protected fd field. Because close throws, this object never closes
    // the descriptor; it stays with its owner.
    this.fd = fd;
  }

  @Override
  public final void connect(String hostname, int port) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void connect(InetAddress address, int port) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void connect(SocketAddress remoteAddr, int timeout) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void create(boolean isStreaming) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void bind(InetAddress host, int port) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void listen(int backlog) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void accept(SocketImpl sockImpl) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final InputStream getInputStream() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final OutputStream getOutputStream() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void sendUrgentData(int value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object getOption(int optID) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void setOption(int optID, Object val) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final int available() {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void close() {
    // Closing a Socket built on this adapter makes this throw, so closing must be done through the
    // datagram socket.
    throw new UnsupportedOperationException();
  }
}
