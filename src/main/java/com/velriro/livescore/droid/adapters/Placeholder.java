/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.velriro.livescore.droid.adapters;

class Placeholder {
}
