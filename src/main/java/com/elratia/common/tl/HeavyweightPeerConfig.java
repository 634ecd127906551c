package com.elratia.common.tl;

import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.xml.ObjectPair;
import com.elratia.common.tl.module.ModuleDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The settings of a heavyweight peer: besides the listen port its log4j settings, the modules it
 * loads and the services (e.g. JDBC pools) it knows by name.
 */
public class HeavyweightPeerConfig extends SimpleConfig {
    /**
     * Never null; each collection starts empty.
     */
    private Properties log4jProperties = new Properties();
    private List<ModuleDescriptor> moduleDescriptors = new ArrayList<ModuleDescriptor>();
    private List<ServiceDescriptor> serviceDescriptors = new ArrayList<ServiceDescriptor>();

    /** The log4j settings; the same (changeable) object each time. */
    public Properties getLog4jProperties() {
        return log4jProperties;
    }

    public void addLog4jSetting(ObjectPair setting) {
        // A later setting with the same key replaces the earlier one.
        log4jProperties.setProperty(setting.getKey(), setting.getValue());
    }

    public void addModuleDescriptor(ModuleDescriptor descriptor) {
        moduleDescriptors.add(descriptor);
    }

    public ModuleDescriptor[] getModuleDescriptors() {
        // A new array each call; changing it does not change the config.
        return moduleDescriptors.toArray(new ModuleDescriptor[moduleDescriptors.size()]);
    }

    public ModuleDescriptor[] getModuleDescriptorsForProduct(String productName) {
        List<ModuleDescriptor> found = new ArrayList<ModuleDescriptor>();
        for (ModuleDescriptor md : moduleDescriptors) {
            // productName must not be null. Descriptors without a product name never match.
            if (productName.equals(md.getProductName())) {
                found.add(md);
            }
        }
        return found.toArray(new ModuleDescriptor[found.size()]);
    }

    /** Adds a service, replacing one of the same name. */
    public void addServiceDescriptor(ServiceDescriptor descriptor) {
        // The name match ignores case, so "Pool" replaces "pool". The new descriptor goes to the
        // end of the list.
        ServiceDescriptor old = getServiceDescriptor(descriptor.getName());
        if (old != null) {
            serviceDescriptors.remove(old);
        }
        serviceDescriptors.add(descriptor);
    }

    /** The service of that name (case ignored); null if none. */
    public ServiceDescriptor getServiceDescriptor(String name) {
        for (ServiceDescriptor sd : serviceDescriptors) {
            // Descriptors without a name are never found.
            if (sd.getName() != null && sd.getName().equalsIgnoreCase(name)) {
                return sd;
            }
        }
        return null;
    }
}
