/*
 * Part of the platform-server stand-in: the start and the tests install it as the default
 * ProxySelector, so that every connection to a host off this machine (Alipay's gateway, WeChat's
 * OAuth host, a share thumbnail) goes to a refused port on loopback instead.
 */
package platform;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public class LoopbackProxySelector extends ProxySelector {

    private static final Proxy REFUSED = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1));

    public static void install() {
        ProxySelector.setDefault(new LoopbackProxySelector());
    }

    @Override
    public List<Proxy> select(URI uri) {
        String host = uri.getHost();
        boolean loopback = "127.0.0.1".equals(host) || "localhost".equals(host);
        return Collections.singletonList(loopback ? Proxy.NO_PROXY : REFUSED);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
    }
}
