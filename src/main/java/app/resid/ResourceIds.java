/*
 * Holds two kinds of static data and no methods: int constants with small values from 0 to 66, and
 * int arrays of large positive values. Nothing in the class ties any one constant to any one
 * array, so a constant means something only next to the array a caller reads with it. Every array
 * with two or more entries is in strictly ascending order with no repeats inside it, though the
 * same value often recurs across arrays at different positions. Reading a constant never
 * initializes the class, but the first read of any array field builds all of the arrays together.
 */
package app.resid;

// Attribute id sets and the indices of single attributes within those sets.
public final class ResourceIds {
    /**
     * Every int constant here is a compile-time constant, so the compiler copies its value into
     * each class that reads it. If a value is changed here, a class compiled against the old value
     * keeps using the old number until that class is compiled again.
     */
    public static final int idA0 = 7;
    public static final int idA3 = 6;
    /**
     * Values are not unique. idA5 and idO5 are both 1, and idA0 and idB3 are both 7, so a number
     * found at run time cannot be mapped back to one name. Editing one constant also leaves every
     * other constant with the same value untouched.
     */
    public static final int idA5 = 1;
    public static final int idA6 = 22;
    /**
     * The names ending in 7 form one unbroken run: ida7 through idz7 hold 5 to 30, and idA7
     * through idZ7 continue from 31 to 56, one step per letter. Inserting or renumbering one of
     * them breaks that run for every later letter.
     */
    public static final int idA7 = 31;
    /**
     * The upper-case names ending in 0 rise by one from idA0 = 7 to idZ0 = 32. The lower-case ones
     * start one lower, at ida0 = 6, so the two sets overlap: idB0 and idc0 are both 8.
     */
    public static final int idB0 = 8;
    public static final int idB3 = 7;
    public static final int idB5 = 2;
    public static final int idB6 = 23;
    public static final int idB7 = 32;
    public static final int idC0 = 9;
    public static final int idC3 = 8;
    /**
     * The names ending in 4 run without a gap from idC4 = 0 to idZ4 = 23. The lower-case ones idb4
     * to ido4 restart at 0, so idC4 and idb4 are equal.
     */
    public static final int idC4 = 0;
    public static final int idC5 = 3;
    public static final int idC6 = 24;
    public static final int idC7 = 33;
    public static final int idD0 = 10;
    public static final int idD3 = 9;
    public static final int idD4 = 1;
    public static final int idD5 = 4;
    public static final int idD6 = 25;
    public static final int idD7 = 34;
    /**
     * The constants with no digit, idE through idP, hold 0 to 11 in letter order. The same pattern
     * restarts at idU, idl and idv, each beginning again at 0.
     */
    public static final int idE = 0;
    public static final int idE0 = 11;
    public static final int idE4 = 2;
    public static final int idE5 = 5;
    public static final int idE7 = 35;
    public static final int idF = 1;
    public static final int idF0 = 12;
    /**
     * The names ending in 3 restart several times. idF3, idQ3, idV3 and idY3 are all 0, and idA3 =
     * 6 matches idL3 = 6, so the letter alone does not fix a value's position among them.
     */
    public static final int idF3 = 0;
    public static final int idF4 = 3;
    public static final int idF5 = 6;
    /**
     * The names ending in 6 restart here at 0 after idA6 through idD6 took 22 to 25. That gives
     * idF6 the same value as ide6.
     */
    public static final int idF6 = 0;
    public static final int idF7 = 36;
    public static final int idG = 2;
    public static final int idG0 = 13;
    public static final int idG3 = 1;
    public static final int idG4 = 4;
    public static final int idG5 = 7;
    public static final int idG6 = 1;
    public static final int idG7 = 37;
    public static final int idH = 3;
    public static final int idH0 = 14;
    public static final int idH3 = 2;
    public static final int idH4 = 5;
    public static final int idH5 = 8;
    public static final int idH6 = 2;
    public static final int idH7 = 38;
    public static final int idI = 4;
    public static final int idI0 = 15;
    public static final int idI3 = 3;
    public static final int idI4 = 6;
    public static final int idI5 = 9;
    public static final int idI6 = 3;
    public static final int idI7 = 39;
    public static final int idJ = 5;
    public static final int idJ0 = 16;
    /**
     * idJ2 to idL2 hold 0 to 2. idN2 restarts at 0 and the run then climbs steadily to idZ2 = 12.
     */
    public static final int idJ2 = 0;
    public static final int idJ3 = 4;
    public static final int idJ4 = 7;
    public static final int idJ6 = 4;
    public static final int idJ7 = 40;
    public static final int idK = 6;
    public static final int idK0 = 17;
    public static final int idK2 = 1;
    public static final int idK3 = 5;
    public static final int idK4 = 8;
    public static final int idK6 = 5;
    public static final int idK7 = 41;
    public static final int idL = 7;
    public static final int idL0 = 18;
    public static final int idL2 = 2;
    public static final int idL3 = 6;
    public static final int idL4 = 9;
    public static final int idL6 = 6;
    public static final int idL7 = 42;
    public static final int idM = 8;
    public static final int idM0 = 19;
    public static final int idM3 = 7;
    public static final int idM4 = 10;
    public static final int idM6 = 7;
    public static final int idM7 = 43;
    public static final int idN = 9;
    public static final int idN0 = 20;
    /**
     * idN1 and idO1 hold 0 and 1. idQ1 restarts at 0 and rises by one to idZ1 = 9.
     */
    public static final int idN1 = 0;
    public static final int idN2 = 0;
    /**
     * idN3 and idN4 both hold 11, although their neighbours in each digit group differ.
     */
    public static final int idN3 = 11;
    public static final int idN4 = 11;
    public static final int idN5 = 0;
    public static final int idN6 = 8;
    public static final int idN7 = 44;
    public static final int idO = 10;
    public static final int idO0 = 21;
    public static final int idO1 = 1;
    public static final int idO2 = 1;
    public static final int idO3 = 12;
    public static final int idO4 = 12;
    public static final int idO5 = 1;
    public static final int idO6 = 9;
    public static final int idO7 = 45;
    public static final int idP = 11;
    public static final int idP0 = 22;
    public static final int idP2 = 2;
    public static final int idP4 = 13;
    public static final int idP5 = 2;
    public static final int idP6 = 10;
    public static final int idP7 = 46;
    public static final int idQ0 = 23;
    public static final int idQ1 = 0;
    public static final int idQ2 = 3;
    public static final int idQ3 = 0;
    public static final int idQ4 = 14;
    public static final int idQ5 = 3;
    /**
     * The digit-6 run from idF6 = 0 reaches idP6 = 10, then skips to idQ6 = 12 and idR6 = 14. The
     * values 11 and 13 in that group appear only under the lower-case names idp6 and idr6.
     */
    public static final int idQ6 = 12;
    public static final int idQ7 = 47;
    public static final int idR0 = 24;
    public static final int idR1 = 1;
    public static final int idR2 = 4;
    public static final int idR3 = 1;
    public static final int idR4 = 15;
    public static final int idR5 = 4;
    public static final int idR6 = 14;
    public static final int idR7 = 48;
    public static final int idS0 = 25;
    public static final int idS1 = 2;
    public static final int idS2 = 5;
    public static final int idS3 = 2;
    public static final int idS4 = 16;
    public static final int idS5 = 5;
    public static final int idS7 = 49;
    public static final int idT0 = 26;
    public static final int idT1 = 3;
    public static final int idT2 = 6;
    public static final int idT4 = 17;
    public static final int idT5 = 6;
    /**
     * idT6 restarts the digit-6 values at 0, and idV6 through idZ6 then count 0 to 4 again.
     */
    public static final int idT6 = 0;
    public static final int idT7 = 50;
    /**
     * idU through idZ carry 0 to 5, repeating the values already held by idE through idJ.
     */
    public static final int idU = 0;
    public static final int idU0 = 27;
    public static final int idU1 = 4;
    public static final int idU2 = 7;
    public static final int idU4 = 18;
    public static final int idU5 = 7;
    public static final int idU7 = 51;
    public static final int idV = 1;
    public static final int idV0 = 28;
    public static final int idV1 = 5;
    public static final int idV2 = 8;
    public static final int idV3 = 0;
    public static final int idV4 = 19;
    public static final int idV6 = 0;
    public static final int idV7 = 52;
    public static final int idW = 2;
    public static final int idW0 = 29;
    public static final int idW1 = 6;
    public static final int idW2 = 9;
    public static final int idW3 = 1;
    public static final int idW4 = 20;
    public static final int idW6 = 1;
    public static final int idW7 = 53;
    public static final int idX = 3;
    public static final int idX0 = 30;
    public static final int idX1 = 7;
    public static final int idX2 = 10;
    public static final int idX4 = 21;
    public static final int idX6 = 2;
    public static final int idX7 = 54;
    public static final int idY = 4;
    public static final int idY0 = 31;
    public static final int idY1 = 8;
    public static final int idY2 = 11;
    public static final int idY3 = 0;
    public static final int idY4 = 22;
    public static final int idY6 = 3;
    public static final int idY7 = 55;
    public static final int idZ = 5;
    public static final int idZ0 = 32;
    public static final int idZ1 = 9;
    public static final int idZ2 = 12;
    public static final int idZ3 = 1;
    public static final int idZ4 = 23;
    public static final int idZ6 = 4;
    public static final int idZ7 = 56;
    public static final int ida0 = 6;
    /**
     * The lower-case names ending in 1 go from ida1 = 33 to ide1 = 37, then jump to idf1 = 39. No
     * name in that group holds 38.
     */
    public static final int ida1 = 33;
    public static final int ida2 = 10;
    public static final int ida3 = 13;
    public static final int ida5 = 24;
    public static final int ida7 = 5;
    /**
     * ida8 through idh8 hold 59 to 66. 66 is the largest value of any constant here, so an array
     * read at that position needs at least 67 entries. After these, idj8 restarts the digit-8
     * names at 0.
     */
    public static final int ida8 = 59;
    public static final int idb0 = 7;
    public static final int idb1 = 34;
    public static final int idb2 = 11;
    public static final int idb3 = 14;
    public static final int idb4 = 0;
    public static final int idb5 = 25;
    public static final int idb7 = 6;
    public static final int idb8 = 60;
    public static final int idc0 = 8;
    public static final int idc1 = 35;
    public static final int idc2 = 12;
    public static final int idc3 = 15;
    public static final int idc4 = 1;
    public static final int idc5 = 26;
    public static final int idc7 = 7;
    public static final int idc8 = 61;
    public static final int idd0 = 9;
    public static final int idd1 = 36;
    /**
     * The lower-case names ending in 2 climb from ida2 = 10 to idc2 = 12, then jump to idd2 = 15,
     * leaving 13 and 14 unused in that group.
     */
    public static final int idd2 = 15;
    public static final int idd3 = 16;
    public static final int idd4 = 2;
    public static final int idd5 = 27;
    public static final int idd7 = 8;
    public static final int idd8 = 62;
    public static final int ide0 = 10;
    public static final int ide1 = 37;
    public static final int ide2 = 16;
    /**
     * The lower-case names ending in 3 go from idd3 = 16 to ide3 = 19, skipping 17 and 18. Later
     * lower-case 3 names restart at 0 under idh3 and again at idu3.
     */
    public static final int ide3 = 19;
    /**
     * ide5 = 30 follows idd5 = 27, so 28 and 29 are skipped. Several later names ending in 5
     * (idp5, idu5, idw5, idz5) all hold 0.
     */
    public static final int ide5 = 30;
    public static final int ide6 = 0;
    public static final int ide7 = 9;
    public static final int ide8 = 63;
    public static final int idf0 = 11;
    public static final int idf1 = 39;
    public static final int idf3 = 20;
    public static final int idf4 = 0;
    public static final int idf5 = 31;
    public static final int idf6 = 1;
    public static final int idf7 = 10;
    public static final int idf8 = 64;
    public static final int idg0 = 12;
    public static final int idg1 = 40;
    public static final int idg2 = 0;
    public static final int idg4 = 1;
    public static final int idg5 = 32;
    public static final int idg6 = 2;
    public static final int idg7 = 11;
    public static final int idg8 = 65;
    public static final int idh0 = 13;
    public static final int idh1 = 41;
    public static final int idh3 = 0;
    public static final int idh4 = 2;
    public static final int idh5 = 33;
    public static final int idh6 = 3;
    public static final int idh7 = 12;
    public static final int idh8 = 66;
    public static final int idi0 = 14;
    public static final int idi2 = 0;
    public static final int idi3 = 1;
    public static final int idi5 = 34;
    public static final int idi6 = 4;
    public static final int idi7 = 13;
    public static final int idj0 = 15;
    public static final int idj1 = 0;
    public static final int idj2 = 1;
    public static final int idj3 = 2;
    public static final int idj6 = 5;
    public static final int idj7 = 14;
    public static final int idj8 = 0;
    public static final int idk0 = 16;
    public static final int idk1 = 1;
    public static final int idk4 = 0;
    public static final int idk6 = 6;
    public static final int idk7 = 15;
    public static final int idk8 = 1;
    /**
     * idl through ids count 0 to 7 in letter order, mirroring the values of idE through idL.
     */
    public static final int idl = 0;
    public static final int idl0 = 17;
    public static final int idl1 = 2;
    public static final int idl3 = 1;
    public static final int idl4 = 1;
    public static final int idl6 = 7;
    public static final int idl7 = 16;
    public static final int idl8 = 2;
    public static final int idm = 1;
    public static final int idm0 = 18;
    public static final int idm1 = 3;
    public static final int idm3 = 2;
    public static final int idm4 = 2;
    public static final int idm6 = 8;
    public static final int idm7 = 17;
    public static final int idn = 2;
    public static final int idn0 = 19;
    public static final int idn1 = 4;
    public static final int idn2 = 0;
    public static final int idn3 = 3;
    public static final int idn4 = 3;
    public static final int idn6 = 9;
    public static final int idn7 = 18;
    public static final int ido = 3;
    public static final int ido0 = 20;
    public static final int ido1 = 5;
    public static final int ido2 = 1;
    public static final int ido3 = 4;
    public static final int ido4 = 4;
    public static final int ido6 = 10;
    public static final int ido7 = 19;
    public static final int idp = 4;
    public static final int idp1 = 6;
    public static final int idp2 = 2;
    /**
     * idp3 = 6 follows ido3 = 4, so no lower-case digit-3 name in this stretch holds 5.
     */
    public static final int idp3 = 6;
    public static final int idp5 = 0;
    public static final int idp6 = 11;
    public static final int idp7 = 20;
    public static final int idq = 5;
    public static final int idq3 = 7;
    public static final int idq6 = 12;
    public static final int idq7 = 21;
    public static final int idr = 6;
    public static final int idr0 = 3;
    public static final int idr3 = 8;
    public static final int idr6 = 13;
    public static final int idr7 = 22;
    public static final int ids = 7;
    public static final int ids1 = 0;
    public static final int ids3 = 9;
    public static final int ids6 = 14;
    public static final int ids7 = 23;
    /**
     * The lower-case digit-0 names restart here at 0. idr0 = 3 and idw0 = 3 share a value, and
     * idz0 = 6 equals ida0.
     */
    public static final int idt0 = 0;
    public static final int idt1 = 1;
    public static final int idt6 = 15;
    public static final int idt7 = 24;
    public static final int idu0 = 1;
    public static final int idu3 = 0;
    public static final int idu5 = 0;
    public static final int idu6 = 16;
    public static final int idu7 = 25;
    /**
     * idv, idw and idx hold 0 to 2, the same values as idl to idn.
     */
    public static final int idv = 0;
    public static final int idv0 = 2;
    public static final int idv1 = 0;
    public static final int idv3 = 1;
    public static final int idv6 = 17;
    public static final int idv7 = 26;
    public static final int idw = 1;
    public static final int idw0 = 3;
    public static final int idw1 = 1;
    public static final int idw3 = 2;
    public static final int idw5 = 0;
    public static final int idw6 = 18;
    public static final int idw7 = 27;
    public static final int idx = 2;
    public static final int idx0 = 4;
    public static final int idx1 = 2;
    public static final int idx3 = 3;
    public static final int idx6 = 19;
    public static final int idx7 = 28;
    public static final int idy0 = 5;
    public static final int idy3 = 4;
    public static final int idy6 = 20;
    public static final int idy7 = 29;
    public static final int idz0 = 6;
    public static final int idz3 = 5;
    public static final int idz5 = 0;
    public static final int idz6 = 21;
    public static final int idz7 = 30;
    /**
     * The 29 entries take indices 0 to 28. Because the array is sorted, Arrays.binarySearch(ids_a,
     * 2130968952) returns 12. That same value sits at index 3 in ids_k, 1 in ids_R and 0 in
     * ids_K1, so a position found in one array never carries over to another.
     */
    public static final int[] ids_a = {2130968647, 2130968655, 2130968656, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860,
            2130968861, 2130968899, 2130968917, 2130968918, 2130968952, 2130969063, 2130969070, 2130969076,
            2130969077, 2130969081, 2130969100, 2130969126, 2130969259, 2130969362, 2130969435, 2130969446,
            2130969447, 2130969570, 2130969574, 2130969701, 2130969714};
    /**
     * This single value is also the first entry of ids_H1, ids_D2 and ids_B4, so index 0 yields it
     * from each of those arrays as well.
     */
    public static final int[] ids_b = {16842931};
    public static final int[] ids_c = {16843071};
    /**
     * This array has length zero. Any index into it throws ArrayIndexOutOfBoundsException, a loop
     * over it runs no times, and Arrays.binarySearch on it returns -1, that is, insertion point 0.
     */
    public static final int[] ids_d = new int[0];
    /**
     * Worked lookup: Arrays.binarySearch(ids_e, 2130968792) returns 2. For an absent value such as
     * 2130968700, which falls between the entries at 1 and 2, it returns -(2) - 1 = -3.
     */
    public static final int[] ids_e = {2130968647, 2130968655, 2130968792, 2130969063, 2130969574, 2130969714};
    public static final int[] ids_f = {2130968974, 2130969111};
    public static final int[] ids_g = {16842994, 2130968709, 2130968710, 2130969248, 2130969249, 2130969358, 2130969521, 2130969525};
    /**
     * ids_X5 holds exactly these six values in the same order. They are still two distinct array
     * objects, so a reference comparison between them is false while Arrays.equals returns true.
     */
    public static final int[] ids_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ids_i = {16842960, 16843161};
    /**
     * 16843161 sits at index 1 in ids_i, but at index 0 here and in ids_Y5.
     */
    public static final int[] ids_j = {16843161, 16843849, 16843850, 16843851};
    /**
     * The three smaller values fill indices 0 to 2 and the five larger ones fill 3 to 7. This
     * split is a consequence of the ascending order and holds the same way in every mixed array
     * below.
     */
    public static final int[] ids_k = {16842964, 16843919, 16844096, 2130968952, 2130968975, 2130969238, 2130969239, 2130969560};
    public static final int[] ids_t = {2130969554, 2130969555, 2130969557, 2130969558};
    public static final int[] ids_u = {2130969233, 2130969234, 2130969235};
    public static final int[] ids_y = {16843033, 2130969545, 2130969699, 2130969700};
    public static final int[] ids_z = {16843074, 2130969695, 2130969696, 2130969697};
    /**
     * 16842804 opens this array, and ids_B, ids_s0, ids_e4, ids_i8 and ids_n8 all start with it
     * too.
     */
    public static final int[] ids_A = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * The 22 entries take indices 0 to 21. After the single smaller value at 0, all the rest are
     * from the larger range.
     */
    public static final int[] ids_B = {16842804, 2130968641, 2130968642, 2130968643, 2130968644, 2130968645, 2130968933, 2130968934,
            2130968935, 2130968936, 2130968938, 2130968939, 2130968940, 2130968941, 2130968956, 2130969008,
            2130969041, 2130969051, 2130969153, 2130969241, 2130969615, 2130969671};
    /**
     * Only the first two entries come from the smaller range. Every position from 2 onward holds a
     * larger value, so reading a smaller value here requires index 0 or 1.
     */
    public static final int[] ids_C = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
            2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
            2130968609, 2130968610, 2130968614, 2130968618, 2130968619, 2130968620, 2130968621, 2130968639,
            2130968684, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968712, 2130968713,
            2130968740, 2130968750, 2130968805, 2130968806, 2130968807, 2130968809, 2130968810, 2130968811,
            2130968812, 2130968830, 2130968832, 2130968843, 2130968871, 2130968913, 2130968914, 2130968915,
            2130968923, 2130968928, 2130968945, 2130968946, 2130968949, 2130968950, 2130968951, 2130969076,
            2130969094, 2130969244, 2130969245, 2130969246, 2130969247, 2130969250, 2130969251, 2130969252,
            2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969410, 2130969411,
            2130969412, 2130969434, 2130969436, 2130969454, 2130969457, 2130969458, 2130969459, 2130969498,
            2130969499, 2130969500, 2130969501, 2130969537, 2130969538, 2130969581, 2130969638, 2130969640,
            2130969641, 2130969642, 2130969644, 2130969645, 2130969646, 2130969647, 2130969659, 2130969660,
            2130969716, 2130969717, 2130969719, 2130969720, 2130969753, 2130969768, 2130969769, 2130969770,
            2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777};
    /**
     * The 12 entries take indices 0 to 11, and all of them are in the larger range.
     */
    public static final int[] ids_D = {2130968648, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130969078, 2130969079,
            2130969307, 2130969384, 2130969750, 2130969751};
    /**
     * The 9 entries take indices 0 to 8. 16843065 is the only smaller value and sits at index 0.
     */
    public static final int[] ids_Q = {16843065, 2130969068, 2130969101, 2130969319, 2130969511, 2130969513, 2130969728, 2130969731,
            2130969733};
    public static final int[] ids_R = {2130968657, 2130968952, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130969071,
            2130969361, 2130969400, 2130969402, 2130969403};
    /**
     * 16843072 is at index 0 here but at index 1 in ids_q0, where 16843071, the lone entry of
     * ids_c, comes before it.
     */
    public static final int[] ids_S = {16843072, 2130969120};
    /**
     * The seven entries of ids_v2 occur here as one contiguous run at indices 13 to 19, so a
     * value's index here is its ids_v2 index plus 13. For example, 2130969402 is at 4 in ids_v2
     * and at 17 here.
     */
    public static final int[] ids_T = {16843039, 16843040, 16843840, 2130968657, 2130968671, 2130968672, 2130968673, 2130968674,
            2130968675, 2130968677, 2130968678, 2130968679, 2130969057, 2130969264, 2130969265, 2130969266,
            2130969400, 2130969402, 2130969403, 2130969406, 2130969505, 2130969508};
    /**
     * A one-entry array: only index 0 is valid.
     */
    public static final int[] ids_p0 = {2130968624};
    /**
     * The 13 entries take indices 0 to 12. ids_J5 contains the run 2130968862 to 2130968868
     * without gaps, while this array leaves out 2130968864 and 2130968867. So 2130968865 is at
     * index 10 here but at index 3 in ids_J5.
     */
    public static final int[] ids_q0 = {16843071, 16843072, 2130968716, 2130968717, 2130968718, 2130968720, 2130968721, 2130968722,
            2130968862, 2130968863, 2130968865, 2130968866, 2130968868};
    /**
     * The seven smaller values fill indices 0 to 6, and the larger values start at index 7 with
     * 2130968743.
     */
    public static final int[] ids_s0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968743, 2130968744,
            2130968748, 2130968749, 2130968751, 2130968752, 2130968753, 2130968755, 2130968756, 2130968757,
            2130968758, 2130968759, 2130968760, 2130968761, 2130968766, 2130968767, 2130968768, 2130968770,
            2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968966,
            2130969069, 2130969082, 2130969086, 2130969472, 2130969505, 2130969508, 2130969518, 2130969661,
            2130969676};
    /**
     * Both larger entries of ids_g3, 2130969502 and 2130969527, also occur here, at indices 4 and
     * 6.
     */
    public static final int[] ids_i1 = {2130968742, 2130968762, 2130968763, 2130968764, 2130969502, 2130969526, 2130969527};
    public static final int[] ids_q1 = {2130969102, 2130969105, 2130969109};
    public static final int[] ids_r1 = {2130968781, 2130968784};
    /**
     * The single entry of ids_o5, 2130969295, is at index 1 here.
     */
    public static final int[] ids_u1 = {2130968782, 2130969295, 2130969503};
    /**
     * The 23 entries take indices 0 to 22. 2130968977 to 2130968984 occupy indices 4 to 11 in a
     * gapless run.
     */
    public static final int[] ids_y1 = {2130968796, 2130968797, 2130968798, 2130968869, 2130968977, 2130968978, 2130968979, 2130968980,
            2130968981, 2130968982, 2130968983, 2130968984, 2130968991, 2130969053, 2130969311, 2130969493,
            2130969495, 2130969561, 2130969701, 2130969703, 2130969704, 2130969711, 2130969715};
    public static final int[] ids_z1 = {2130969163, 2130969164};
    /**
     * 16843173 is at index 0 here and in ids_t2, but at index 2 in ids_y4.
     */
    public static final int[] ids_A1 = {16843173, 16843551, 16844359, 2130968625, 2130969149};
    public static final int[] ids_B1 = {16843015, 2130968707, 2130968714, 2130968715};
    /**
     * ids_C1, ids_D1, ids_F1 and ids_B2 share a long stretch of consecutive values starting at
     * 2130969165. Each has a different set of entries before that stretch, so the same shared
     * value sits at a different index in each of the four.
     */
    public static final int[] ids_C1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968628, 2130968630,
            2130968666, 2130968667, 2130968668, 2130968736, 2130968851, 2130968852, 2130968932, 2130969021,
            2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029,
            2130969030, 2130969031, 2130969032, 2130969033, 2130969035, 2130969036, 2130969037, 2130969038,
            2130969039, 2130969059, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170,
            2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
            2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186,
            2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194,
            2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202,
            2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210,
            2130969212, 2130969213, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
            2130969223, 2130969226, 2130969237, 2130969352, 2130969353, 2130969418, 2130969425, 2130969432,
            2130969448, 2130969449, 2130969450, 2130969736, 2130969738, 2130969740, 2130969758};
    /**
     * Unlike ids_C1, this array includes 16843699, 16843700, 16844091 and 16844092. Those shift
     * every later shared value to a different index than it has in ids_C1.
     */
    public static final int[] ids_D1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968666, 2130968667, 2130968668,
            2130968736, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968848, 2130968851,
            2130968852, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027,
            2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969035, 2130969036,
            2130969037, 2130969038, 2130969039, 2130969059, 2130969156, 2130969165, 2130969166, 2130969167,
            2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
            2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183,
            2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
            2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199,
            2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207,
            2130969208, 2130969209, 2130969210, 2130969212, 2130969213, 2130969217, 2130969218, 2130969219,
            2130969220, 2130969221, 2130969222, 2130969223, 2130969226, 2130969231, 2130969237};
    public static final int[] ids_E1 = {2130968854, 2130969431};
    /**
     * This array adds 16843189 and 16843190 ahead of the values it shares with ids_C1, and it
     * lacks 2130969183 and 2130969206 inside the shared run.
     */
    public static final int[] ids_F1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968628, 2130968630, 2130968666, 2130968667, 2130968668, 2130968736, 2130968847, 2130968851,
            2130968852, 2130968912, 2130968932, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025,
            2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033,
            2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969059, 2130969165, 2130969166,
            2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174,
            2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
            2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191,
            2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199,
            2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969207, 2130969208,
            2130969209, 2130969210, 2130969212, 2130969213, 2130969217, 2130969218, 2130969219, 2130969220,
            2130969221, 2130969222, 2130969223, 2130969226, 2130969237, 2130969352, 2130969353, 2130969418,
            2130969425, 2130969432, 2130969450, 2130969738, 2130969740};
    public static final int[] ids_G1 = {2130969148, 2130969559};
    /**
     * The 7 entries take indices 0 to 6. 16842931 at index 0 is the only smaller value.
     */
    public static final int[] ids_H1 = {16842931, 2130969160, 2130969161, 2130969162, 2130969211, 2130969224, 2130969225};
    /**
     * The 11 entries take indices 0 to 10. 2130968893 to 2130968898 occupy indices 1 to 6, then
     * 2130968899 is skipped.
     */
    public static final int[] ids_I1 = {2130968637, 2130968893, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968900,
            2130968901, 2130968902, 2130969317};
    public static final int[] ids_J1 = {2130968635, 2130968636, 2130968665, 2130968804, 2130968937, 2130969056, 2130969536, 2130969683};
    public static final int[] ids_K1 = {2130968952};
    public static final int[] ids_L1 = {2130968795, 2130968952, 2130968985, 2130969069, 2130969518, 2130969522};
    public static final int[] ids_M1 = {2130968669, 2130968670};
    /**
     * The 17 entries take indices 0 to 16. 16842766 at index 0 also opens ids_p4, ids_K5 and
     * ids_U6, but it is at index 1 in ids_q4.
     */
    public static final int[] ids_P1 = {16842766, 2130968657, 2130968658, 2130968683, 2130968952, 2130968966, 2130968997, 2130968998,
            2130969069, 2130969080, 2130969309, 2130969442, 2130969472, 2130969505, 2130969508, 2130969518,
            2130969747};
    /**
     * 2130968669 is at index 0 both here and in ids_M1, one of the few cases where the same index
     * picks the same value from two arrays.
     */
    public static final int[] ids_f2 = {2130968669};
    public static final int[] ids_h2 = {2130969137, 2130969242};
    public static final int[] ids_k2 = {2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049};
    /**
     * The 10 entries take indices 0 to 9. The five smaller values are at 0 to 4.
     */
    public static final int[] ids_l2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969040, 2130969050, 2130969051, 2130969052,
            2130969745};
    public static final int[] ids_m2 = {16843017, 16843264, 2130969054};
    /**
     * ids_r2 is this array without 16842960. As a result, 16842961 sits at index 2 here but at
     * index 1 in ids_r2.
     */
    public static final int[] ids_q2 = {16842755, 16842960, 16842961};
    public static final int[] ids_r2 = {16842755, 16842961};
    /**
     * The 12 entries take indices 0 to 11, and all of them are in the smaller range.
     */
    public static final int[] ids_s2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] ids_t2 = {16843173, 16844052};
    public static final int[] ids_u2 = {2130968627, 2130968680, 2130968701, 2130968870, 2130968890, 2130969095, 2130969096, 2130969097,
            2130969098, 2130969397, 2130969474, 2130969480, 2130969490, 2130969761};
    public static final int[] ids_v2 = {2130969264, 2130969265, 2130969266, 2130969400, 2130969402, 2130969403, 2130969406};
    /**
     * ids_o8 holds this array's run from 16843552 to 16843840 followed by 2130969736. So 16843552
     * is at index 1 here and at 0 in ids_o8.
     */
    public static final int[] ids_w2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968892, 2130969055, 2130969352, 2130969354, 2130969736, 2130969738,
            2130969740};
    /**
     * This array and ids_z2 each hold 21 entries and match through index 15, then differ.
     * 2130969763 is at index 16 here but at 17 in ids_z2, whose index 16 is 2130969762.
     */
    public static final int[] ids_x2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968892, 2130969055, 2130969352, 2130969354, 2130969738, 2130969740, 2130969763,
            2130969764, 2130969765, 2130969766, 2130969767};
    public static final int[] ids_y2 = {2130968892, 2130968932, 2130969055, 2130969146, 2130969354, 2130969418, 2130969420, 2130969421,
            2130969422, 2130969423, 2130969528, 2130969738};
    public static final int[] ids_z2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968892, 2130969055, 2130969352, 2130969354, 2130969738, 2130969740, 2130969762,
            2130969763, 2130969764, 2130969765, 2130969766};
    public static final int[] ids_A2 = {2130969055, 2130969354, 2130969355, 2130969356, 2130969387, 2130969389, 2130969390, 2130969742,
            2130969743, 2130969744, 2130969755, 2130969756, 2130969757};
    /**
     * Nine smaller values fill indices 0 to 8. The shared run starting at 2130969165 leaves out
     * 2130969199.
     */
    public static final int[] ids_B2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968666, 2130968667, 2130968668, 2130968736, 2130968851, 2130968852, 2130969059, 2130969165,
            2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
            2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181,
            2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189,
            2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197,
            2130969198, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206,
            2130969207, 2130969208, 2130969209, 2130969210, 2130969212, 2130969213, 2130969217, 2130969218,
            2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969226, 2130969237, 2130969308,
            2130969313, 2130969318, 2130969322};
    public static final int[] ids_C2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968918, 2130968926, 2130969314, 2130969517};
    /**
     * The 4 entries take indices 0 to 3. The lone larger value is absent, so all four are in the
     * smaller range.
     */
    public static final int[] ids_D2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ids_E2 = {2130969099, 2130969103};
    public static final int[] ids_F2 = {16843436, 16843437};
    /**
     * Four consecutive values, so index i holds 2130968650 plus i for i from 0 to 3. ids_H2
     * follows the same rule from 2130969267 over indices 0 to 5.
     */
    public static final int[] ids_G2 = {2130968650, 2130968651, 2130968652, 2130968653};
    public static final int[] ids_H2 = {2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272};
    public static final int[] ids_I2 = {16843296, 2130969523, 2130969524};
    /**
     * The 21 entries take indices 0 to 20. 16843191 to 16843194 at indices 1 to 4 reappear at 0 to
     * 3 in ids_t3.
     */
    public static final int[] ids_M2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968878,
            2130968952, 2130969081, 2130969083, 2130969084, 2130969085, 2130969087, 2130969088, 2130969472,
            2130969505, 2130969508, 2130969562, 2130969563};
    public static final int[] ids_g3 = {2130968741, 2130969502, 2130969527};
    public static final int[] ids_k3 = {16843277, 2130968903, 2130968904, 2130968905, 2130968906, 2130969367, 2130969456, 2130969778,
            2130969779, 2130969780};
    public static final int[] ids_t3 = {16843191, 16843192, 16843193, 16843194, 2130969118, 2130969130, 2130969131, 2130969138,
            2130969139, 2130969143};
    /**
     * The 13 entries take indices 0 to 12. 16843237 is the only smaller value.
     */
    public static final int[] ids_E3 = {16843237, 2130968719, 2130968743, 2130968745, 2130968746, 2130968747, 2130968748, 2130969472,
            2130969505, 2130969508, 2130969556, 2130969562, 2130969563};
    /**
     * 2130969748 is at index 2 here, 1 in ids_U3 and 0 in ids_b6.
     */
    public static final int[] ids_P3 = {2130968714, 2130968734, 2130969748};
    public static final int[] ids_T3 = {2130968919, 2130968924, 2130968925, 2130968927, 2130969154};
    public static final int[] ids_U3 = {2130968714, 2130969748};
    public static final int[] ids_X3 = {2130969505, 2130969508};
    /**
     * This array and ids_e4 differ only at index 0. Indices 1 and 2 yield the same values from
     * both.
     */
    public static final int[] ids_a4 = {16843958, 16844159, 2130969241};
    public static final int[] ids_e4 = {16842804, 16844159, 2130969241};
    public static final int[] ids_i4 = {2130968783, 2130969147};
    public static final int[] ids_j4 = {2130969260, 2130969262, 2130969361, 2130969571, 2130969702};
    /**
     * Every value here also appears in ids_q4, but each one shifts there. For example, 16843232 is
     * at index 5 here, and ids_q4 does not contain it, going from 16843231 directly to 16843233.
     */
    public static final int[] ids_p4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] ids_q4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968626, 2130968855,
            2130969087, 2130969088, 2130969386, 2130969512, 2130969722};
    public static final int[] ids_r4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969440, 2130969564};
    /**
     * Six consecutive values, so index i holds 2130969323 plus i for i from 0 to 5.
     */
    public static final int[] ids_s4 = {2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328};
    public static final int[] ids_t4 = {2130968628, 2130968630, 2130968932, 2130969351, 2130969353, 2130969418, 2130969448, 2130969449,
            2130969450, 2130969738};
    public static final int[] ids_u4 = {2130969388, 2130969391};
    public static final int[] ids_v4 = {2130968633, 2130968891, 2130969156, 2130969329, 2130969352, 2130969519};
    public static final int[] ids_w4 = {2130968907, 2130969157};
    public static final int[] ids_x4 = {2130969612, 2130969613, 2130969614};
    public static final int[] ids_y4 = {16843093, 16843097, 16843173, 2130969263, 2130969505};
    /**
     * The 14 entries take indices 0 to 13, and all of them are in the larger range.
     */
    public static final int[] ids_z4 = {2130968657, 2130968952, 2130969116, 2130969117, 2130969122, 2130969123, 2130969127, 2130969128,
            2130969129, 2130969141, 2130969142, 2130969143, 2130969152, 2130969315};
    public static final int[] ids_A4 = {2130969062, 2130969125, 2130969316, 2130969400, 2130969406};
    /**
     * The 35 entries take indices 0 to 34. The first four are the smaller values.
     */
    public static final int[] ids_B4 = {16842931, 16842964, 16842973, 16843039, 2130968686, 2130968924, 2130968925, 2130968943,
            2130968952, 2130969062, 2130969117, 2130969119, 2130969121, 2130969122, 2130969123, 2130969124,
            2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
            2130969140, 2130969143, 2130969144, 2130969315, 2130969505, 2130969508, 2130969565, 2130969566,
            2130969567, 2130969568, 2130969723};
    public static final int[] ids_j5 = {2130968780, 2130969611};
    /**
     * The 19 entries take indices 0 to 18. 2130969540 to 2130969544 occupy indices 11 to 15.
     */
    public static final int[] ids_k5 = {2130968638, 2130968929, 2130968930, 2130968931, 2130969240, 2130969304, 2130969312, 2130969357,
            2130969365, 2130969393, 2130969473, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544,
            2130969724, 2130969725, 2130969726};
    /**
     * 16843126 is at index 0 here and at 1 in ids_V5.
     */
    public static final int[] ids_l5 = {16843126, 16843465, 2130969396};
    public static final int[] ids_m5 = {2130969553};
    public static final int[] ids_n5 = {16842972, 16843551, 2130969199, 2130969352, 2130969758};
    public static final int[] ids_o5 = {2130969295};
    public static final int[] ids_q5 = {2130969320, 2130969749};
    public static final int[] ids_r5 = {2130969399, 2130969405};
    /**
     * The 12 entries take indices 0 to 11. 2130969002 to 2130969006 occupy indices 3 to 7.
     */
    public static final int[] ids_s5 = {16842948, 16842987, 16842993, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006,
            2130969158, 2130969471, 2130969535, 2130969546};
    public static final int[] ids_t5 = {2130969112};
    public static final int[] ids_v5 = {2130968676};
    /**
     * The 17 entries take indices 0 to 16. The four smaller values come first.
     */
    public static final int[] ids_x5 = {16842970, 16843039, 16843296, 16843364, 2130968785, 2130968846, 2130968908, 2130969058,
            2130969089, 2130969155, 2130969451, 2130969452, 2130969496, 2130969497, 2130969569, 2130969578,
            2130969759};
    /**
     * Ten values with one gap after 2130968877. Index i holds 2130968873 plus i for i from 0 to 4,
     * and 2130968874 plus i for i from 5 to 9; index 9 gives 2130968883.
     */
    public static final int[] ids_y5 = {2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968879, 2130968880, 2130968881,
            2130968882, 2130968883};
    public static final int[] ids_J5 = {2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130969505,
            2130969508, 2130969562, 2130969563};
    /**
     * The 22 entries take indices 0 to 21. 2130969684 to 2130969688 occupy indices 9 to 13.
     */
    public static final int[] ids_K5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969060, 2130969061, 2130969150, 2130969151,
            2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969692, 2130969693, 2130969694,
            2130969698, 2130969728, 2130969729, 2130969730, 2130969732};
    public static final int[] ids_L5 = {2130969531, 2130969532, 2130969533};
    public static final int[] ids_M5 = {16843039, 2130968612, 2130968631, 2130968654, 2130968657, 2130968658, 2130968952, 2130969305};
    public static final int[] ids_V5 = {16842930, 16843126, 16843131, 16843362, 2130969435};
    public static final int[] ids_W5 = {16842960, 2130968853};
    public static final int[] ids_X5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] ids_Y5 = {16843161};
    public static final int[] ids_Z5 = {2130968909};
    /**
     * The 14 entries take indices 0 to 13. The three smaller values fill indices 0 to 2.
     */
    public static final int[] ids_a6 = {16843044, 16843045, 16843074, 2130969520, 2130969539, 2130969579, 2130969580, 2130969582,
            2130969689, 2130969690, 2130969691, 2130969727, 2130969734, 2130969735};
    public static final int[] ids_b6 = {2130969748};
    public static final int[] ids_c6 = {16842754, 16842994, 16843087};
    /**
     * The 26 entries take indices 0 to 25. For i from 0 to 21 the value is 2130969583 plus i, so
     * index 21 gives 2130969604. After that the gaps break the rule, and index 22 gives
     * 2130969606.
     */
    public static final int[] ids_d6 = {2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590,
            2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598,
            2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969606, 2130969608,
            2130969609, 2130969610};
    /**
     * The 16 entries take indices 0 to 15. Twelve smaller values come before four larger ones.
     */
    public static final int[] ids_E6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969041, 2130969051, 2130969615, 2130969671};
    public static final int[] ids_S6 = {2130969666};
    /**
     * Seven smaller values open the array. The larger ones begin at index 7 with the run
     * 2130968690 to 2130968700.
     */
    public static final int[] ids_U6 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968690, 2130968691,
            2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699,
            2130968700, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968958,
            2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968967, 2130968968, 2130968969,
            2130968970, 2130968971, 2130968972, 2130968973, 2130968976, 2130969064, 2130969065, 2130969066,
            2130969067, 2130969072, 2130969073, 2130969074, 2130969075, 2130969413, 2130969414, 2130969415,
            2130969416, 2130969417, 2130969428, 2130969429, 2130969430, 2130969437, 2130969438, 2130969439,
            2130969505, 2130969508, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969575,
            2130969576, 2130969577};
    public static final int[] ids_i8 = {16842804, 2130968964, 2130968965};
    /**
     * The 30 entries take indices 0 to 29. Only the first two are smaller values.
     */
    public static final int[] ids_m8 = {16842927, 16843072, 2130968708, 2130968793, 2130968794, 2130968856, 2130968857, 2130968858,
            2130968859, 2130968860, 2130968861, 2130969259, 2130969261, 2130969306, 2130969315, 2130969359,
            2130969360, 2130969435, 2130969570, 2130969572, 2130969573, 2130969701, 2130969705, 2130969706,
            2130969707, 2130969708, 2130969709, 2130969710, 2130969712, 2130969713};
    /**
     * The 8 entries take indices 0 to 7, and the lone larger value, 2130968657, is last.
     */
    public static final int[] ids_n8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968657};
    public static final int[] ids_o8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969736};
    /**
     * The 11 entries take indices 0 to 10, with 16842960 alone at index 0.
     */
    public static final int[] ids_p8 = {16842960, 2130968646, 2130968849, 2130968850, 2130968947, 2130969157, 2130969349, 2130969418,
            2130969547, 2130969737, 2130969739};
    public static final int[] ids_q8 = {2130968853, 2130969465, 2130969466, 2130969467, 2130969468};
    /**
     * 16842752 at index 0 is the smallest value held by any array in the class.
     */
    public static final int[] ids_r8 = {16842752, 16842970, 2130969401, 2130969404, 2130969681};
    public static final int[] ids_s8 = {16842964, 2130968657, 2130968658};
    /**
     * A one-entry array. 16842948 is also the first entry of ids_C1, ids_D1, ids_F1, ids_B2 and
     * ids_s5, but it is second in ids_C2.
     */
    public static final int[] ids_t8 = {16842948};
    /**
     * Three smaller values in ascending order, at indices 0 to 2. 16842994 also appears in ids_g
     * and ids_c6.
     */
    public static final int[] ids_u8 = {16842960, 16842994, 16842995};

}
