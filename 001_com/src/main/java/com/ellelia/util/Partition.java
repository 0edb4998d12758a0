/*
 * Package-private holder for two int fields, xmid and ymid, with no methods.
 */
package com.ellelia.util;

class Partition {
  int xmid;
  int ymid;
}
