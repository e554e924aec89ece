// Stand-in for the host application's extension manager (not the real host; see README).
package com.obvezo.core.extension.manager;

import java.util.HashMap;
import java.util.Map;

public class ExtensionManager {

    private final Map<String, ModuleDescriptor> modules = new HashMap<String, ModuleDescriptor>();

    public ExtensionManager() {
    }

    public void addModuleDescriptor(ModuleDescriptor module) {
        modules.put(module.moduleId, module);
    }

    public ModuleDescriptor getModuleDescriptor(String id) {
        return modules.get(id);
    }
}
