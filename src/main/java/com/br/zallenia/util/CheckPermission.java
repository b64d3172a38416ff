package com.br.zallenia.util;

/**
 * Permission checks; WelcomeActivity only declares a field of this type.
 */
public class CheckPermission {
}
