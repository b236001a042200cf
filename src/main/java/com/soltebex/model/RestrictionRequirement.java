/*
 * Links an action and key to the skill and unlock that gates it.
 */
package com.soltebex.model;

public record RestrictionRequirement(String action, String key, String skillId, UnlockDefinition unlock) {

    public String display() {
        return unlock.display();
    }
}
