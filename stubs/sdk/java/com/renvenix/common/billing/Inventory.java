// Stand-in for the Play in-app billing helper (not the real SDK): the owned purchases; there is no store here, so it is empty.
package com.renvenix.common.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>();
    }
}
