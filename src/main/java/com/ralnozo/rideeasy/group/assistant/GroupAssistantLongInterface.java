/*
 * Callback the long-press dialog runs when its delete option is tapped.
 */
package com.ralnozo.rideeasy.group.assistant;

public interface GroupAssistantLongInterface {
    void clickDelete();
}
