// Stand-in for Minecraft's Team (scoreboard team): a name, a prefix, its members.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_268 {
    private final String name;
    private class_2561 prefix = class_2561.method_43473();
    final Set<String> members = new LinkedHashSet<>();

    public class_268(String name) { this.name = name; }

    public String method_1197() { return name; }
    public void method_1138(class_2561 prefix) { this.prefix = prefix; }
    public class_2561 getPrefix() { return prefix; }
    public Set<String> getMembers() { return members; }
}
