/*
 * A marker type with no fields: only its class carries meaning.
 */
package com.ss.berris.configs.contacts;

public final class ContactsEnabledEvent {
}
