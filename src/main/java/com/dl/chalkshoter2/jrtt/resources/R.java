package com.dl.chalkshoter2.jrtt.resources;

public final class R {
    private R(){}

    public static final class xml {
        public static final int file_paths = 2131623936;
        public static final int gdt_file_path = 2131623937;
        private xml(){}
    }

    public static final class drawable {
        public static final int ic_launcher = 2131099723;
        private drawable(){}
    }
}
