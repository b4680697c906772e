package com.synerio.android.gbg.Models;

import java.util.ArrayList;

/**
 * The messages of one conversation, in display order
 */
public class MessagesTeacherModel extends ArrayList<MessageTeacherModel> {
}
