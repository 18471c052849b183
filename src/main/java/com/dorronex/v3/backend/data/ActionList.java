package com.dorronex.v3.backend.data;

import java.util.ArrayList;

public class ActionList extends ArrayList<Action> {
}
