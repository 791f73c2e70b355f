// Stand-in for Minecraft's Identifier (class_2960): a namespace:path resource id.
package net.minecraft;

/**
 * Minecraft's tryParse reads ":path" as minecraft:path, where this stub gives null; bad parts
 * there throw InvalidIdentifierException, not IllegalArgumentException.
 */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    // of(namespace, path)
    public static class_2960 method_60655(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Invalid identifier " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    // tryParse: "path" means minecraft:path; null when invalid
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        try {
            return colon < 0 ? method_60655("minecraft", id) : method_60655(id.substring(0, colon), id.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String toString() {
        return namespace + ":" + path;
    }

    public boolean equals(Object o) {
        return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path);
    }

    public int hashCode() {
        return toString().hashCode();
    }
}
