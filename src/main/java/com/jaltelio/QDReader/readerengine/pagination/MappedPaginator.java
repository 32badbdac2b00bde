package com.jaltelio.QDReader.readerengine.pagination;

public class MappedPaginator {
}
