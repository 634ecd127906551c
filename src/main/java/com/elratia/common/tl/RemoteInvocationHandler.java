package com.elratia.common.tl;

import com.elratia.common.tl.ex.RuntimePeerDisconnectedException;

import java.io.IOException;
import java.io.NotSerializableException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The calls of a proxy of a manager (or of a lingering object) of another peer: each is sent over
 * the link and returns the remote result or throws the remote exception.
 */
class RemoteInvocationHandler implements InvocationHandler {
    private final Link link;
    private final String prefix;
    private final long objectId;

    /** Every proxy has it: a caller may preset the first hop of its route; calls take the link anyway. */
    public interface Routed {
        void setFirstHop(PeerID firstHop);
    }

    private RemoteInvocationHandler(Link link, String prefix, long objectId) {
        this.link = link;
        this.prefix = prefix;
        this.objectId = objectId;
    }

    /** A proxy with those of the named interfaces that are known here; null if none is. */
    static Object createProxy(Link link, String prefix, long objectId, String[] interfaceNames) {
        // The context loader can see interfaces of the calling application; the own loader is the
        // fallback.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = RemoteInvocationHandler.class.getClassLoader();
        }
        List<Class<?>> interfaces = new ArrayList<Class<?>>();
        for (String name : interfaceNames) {
            try {
                // Loads the interface without initializing it.
                Class<?> c = Class.forName(name, false, cl);
                // Non-public interfaces are skipped, since they would bind the proxy to their
                // package.
                if (java.lang.reflect.Modifier.isPublic(c.getModifiers())) {
                    interfaces.add(c);
                }
            } catch (ClassNotFoundException e) {
                // not known here: the proxy goes without it
            }
        }
        // Returns null rather than a proxy of Routed alone, which would offer none of the remote
        // methods.
        if (interfaces.isEmpty()) {
            return null;
        }
        if (!interfaces.contains(Routed.class)) {
            interfaces.add(Routed.class);
        }
        return Proxy.newProxyInstance(cl, interfaces.toArray(new Class<?>[interfaces.size()]),
                new RemoteInvocationHandler(link, prefix, objectId));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals, hashCode and toString never go over the link: a proxy equals only itself.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            } else if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return "Remote " + (objectId != 0 ? "object " + objectId : prefix) + " on " + link.remotePeerID;
        }
        // setFirstHop is accepted and ignored.
        if (method.getDeclaringClass() == Routed.class) {
            return null;
        }
        Class<?>[] types = method.getParameterTypes();
        String[] typeNames = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // Parameter types are sent by name so the other peer can pick the overload with the
            // same signature.
            typeNames[i] = types[i].getName();
        }
        Object[] result;
        try {
            // Result layout: { success, value or exception, lingering object ID (0: none),
            // interface names }.
            result = (Object[]) link.request(Link.CALL, new Object[] { prefix, objectId, method.getName(), typeNames,
                    args == null ? new Object[0] : args });
        } catch (NotSerializableException e) {
            // An argument that can't be serialized fails this call with IllegalArgumentException
            // instead of ending the link.
            throw new IllegalArgumentException("An argument of " + method.getName() + " can not be sent: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new RuntimePeerDisconnectedException("The call of " + method.getName() + " on " + link.remotePeerID + " failed: " + e.getMessage(), e);
        }
        if (!Boolean.TRUE.equals(result[0])) {
            // Rethrows the remote exception as thrown there. A checked one the method doesn't
            // declare reaches the caller wrapped in UndeclaredThrowableException.
            throw (Throwable) result[1];
        }
        long lingering = (Long) result[2];
        if (lingering != 0) {
            // A non-zero ID means the result stayed on the other peer. The caller gets a proxy of
            // it on the same link, without a prefix.
            return createProxy(link, null, lingering, (String[]) result[3]);
        }
        return result[1];
    }
}
